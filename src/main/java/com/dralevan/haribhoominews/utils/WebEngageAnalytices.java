/*
 * Sends screen views and login or logout state to the WebEngage SDK, reading the SDK singleton
 * through WebEngage.get() on each call and keeping no state of its own.
 */
package com.dralevan.haribhoominews.utils;

import com.dralevan.haribhoominews.model.LoginPojo;
import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import java.util.HashMap;
import java.util.Map;

public class WebEngageAnalytices {


    public static void trackScreenView(String screenName) {

        Analytics analytics = WebEngage.get().analytics();

        // Both spellings are folded into one event name, so "Story Detail 42" is reported as
        // "Story Detail"; a null screenName throws here.
        if(screenName.contains("Story Detail") || screenName.contains("Story detail")){
            screenName = "Story Detail";
        }
        Map<String, String> simpleObjectAttribute = new HashMap<String, String>();
        simpleObjectAttribute.put("Referrer","otv");
        analytics.screenNavigated(screenName, simpleObjectAttribute);

        analytics.track(screenName);
    }


    public static void setUserInfoForLogin(LoginPojo loginPojo) {

        User user = WebEngage.get().user();
        // The reader id becomes the login identity; the chained getters throw if register or its
        // data is null.
        user.login(String.valueOf(loginPojo.getRegister().getData().getReader_id()));
        user.setEmail(loginPojo.getRegister().getData().getEmail_id());
        user.setPhoneNumber(loginPojo.getRegister().getData().getMobile_no());
        user.setFirstName(loginPojo.getRegister().getData().getName());

    }

    public static void setLogOut() {

        User user = WebEngage.get().user();
        user.logout();
    }


}
