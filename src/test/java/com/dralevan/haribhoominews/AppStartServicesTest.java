package com.dralevan.haribhoominews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.CustomLog;
import com.moengage.core.DataCenter;
import com.moengage.core.MoEngage;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** What the app's start sets up: push and in-app messages, user analytics, crash logs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartServicesTest {

    @Test
    public void appStartConfiguresMoEngageAndWebEngage() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        MoEngage moEngage = MoEngage.defaultInstance;
        assertEquals(DataCenter.DATA_CENTER_4, moEngage.dataCenter);
        assertTrue(moEngage.inAppConfig.excludedScreens.contains(SplashActivity.class));
        assertEquals(R.drawable.otv_splash_logo, moEngage.notificationConfig.smallIcon);
        assertEquals(R.color.colorAccent, moEngage.notificationConfig.notificationColor);
        assertEquals(AppConstants.YOUR_WEBENGAGE_LICENSE_CODE, WebEngage.licenseCode);
    }

    @Test
    public void crashLogCallsDoNotThrow() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        HashMap<String, Object> data = new HashMap<>();
        data.put(CustomLog.STORY_ID, 42L);
        data.put(CustomLog.CODE, 500);
        data.put(CustomLog.EXCEPTION, new IllegalStateException("story failed"));
        CustomLog.logData(data);
        CustomLog.logError("500", "server error", "StoryDetailFragment");
        CustomLog.logNonFatal(new RuntimeException("boom"), "Tag", "message");
        CustomLog.logApiUrl("https://news.example/appnews", 404);
    }
}
