/*
 * Stand-in for the WebEngage analytics SDK, which no package registry here serves: the members the app
 * calls, keeping what it is handed (the licence code, screens, events, the user) so a run can show it.
 */
package com.webengage.sdk.android;

import android.content.Context;

public class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    /** The licence code the app was started with; null until {@link #engage} runs. */
    public static String licenseCode;

    private final Analytics analytics = new Analytics();
    private final User user = new User();

    public static void engage(Context context, String code) {
        licenseCode = code;
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }
}
