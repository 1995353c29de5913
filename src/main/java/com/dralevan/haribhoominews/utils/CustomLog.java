/*
 * Sends diagnostic data to Firebase Crashlytics through one shared instance fetched when the class
 * loads. Custom keys set by logError, logUser, logData, logStoryId and logApiUrl(String, int)
 * overwrite any earlier value under the same key, so a report carries whatever was set last.
 * logNonFatal records exceptions, while the three-argument logNonFatal, logCustomMessage and
 * logApiUrl(String, String) add lines to the Crashlytics log.
 */
package com.dralevan.haribhoominews.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

public class CustomLog {

    public static FirebaseCrashlytics sCrashlytics = FirebaseCrashlytics.getInstance();

    public static final String EXCEPTION = "exception";

    public static final String STORY_ID= "story_id";

    public static final String ERROR_MESSAGE = "error_message";

    public static final String CODE = "code";

    public static final String API_URL = "url";

    public static final String MESSAGE = "message";

    public static final String USER_NAME = "userName";

    public static final String USER_EMAIL = "userEmail";

    public static final String USER_TOKEN = "userToken";

    public static void logError(int code, String errorMsg) {
        // The int and String overloads both write CODE, so the later call decides its type and
        // value.
        sCrashlytics.setCustomKey(ERROR_MESSAGE, errorMsg);
        sCrashlytics.setCustomKey(CODE, code);
    }

    public static void logError(String code, String errorMsg) {
        sCrashlytics.setCustomKey(ERROR_MESSAGE, errorMsg);
        sCrashlytics.setCustomKey(CODE, code);
    }

    public static void logError(String code, String errorMsg, String className) {
        sCrashlytics.setCustomKey(ERROR_MESSAGE, errorMsg);
        sCrashlytics.setCustomKey(CODE, code);
        // className is a plain key, not one of the constants above, and keeps its value until
        // another call overwrites it.
        sCrashlytics.setCustomKey("className", className);
    }

    public static void logNonFatal(Exception e) {
        sCrashlytics.recordException(e);
    }

    public static void logNonFatal(Exception e, String className) {
        sCrashlytics.recordException(e);
        sCrashlytics.setCustomKey("className", className);
    }

    public static void logNonFatal(Exception e, String TAG, String message) {
        // Lines use a Logcat-like prefix: TAG "Net" and message "timeout" give "E/Net:timeout".
        sCrashlytics.log("E/"+TAG+":"+message);
        sCrashlytics.recordException(e);
    }

    public static void logCustomMessage(String message) {
        sCrashlytics.log(message);
    }

    public static void logCustomMessage(String TAG, String message) {
        sCrashlytics.log("D/"+TAG+":"+message);
    }

    public static void logUser(HashMap<String, String> userData) {
        // USER_TOKEN becomes the Crashlytics user id rather than a custom key, and a missing key
        // leaves the earlier value in place.
        if(userData.containsKey(USER_TOKEN)) sCrashlytics.setUserId(userData.get(USER_TOKEN));
        if(userData.containsKey(USER_NAME)) sCrashlytics.setCustomKey(USER_NAME, userData.get(USER_NAME));
        if(userData.containsKey(USER_EMAIL)) sCrashlytics.setCustomKey(USER_EMAIL, userData.get(USER_EMAIL));
    }

    public static void logData(HashMap<String, Object> data) {
        // Text fields go through String.valueOf, so a null value is stored as the text "null".
        if(data.containsKey(USER_TOKEN)) sCrashlytics.setUserId(String.valueOf(data.get(USER_TOKEN)));
        if(data.containsKey(USER_NAME)) sCrashlytics.setCustomKey(USER_NAME,String.valueOf(data.get(USER_NAME)));
        if(data.containsKey(USER_EMAIL)) sCrashlytics.setCustomKey(USER_EMAIL, String.valueOf(data.get(USER_EMAIL)));
        if(data.containsKey(MESSAGE)) sCrashlytics.setCustomKey(MESSAGE, String.valueOf(data.get(MESSAGE)));
        if(data.containsKey(API_URL)) sCrashlytics.setCustomKey(API_URL, String.valueOf(data.get(API_URL)));
        // The cast needs a Long: a map holding Integer 42 under STORY_ID throws
        // ClassCastException, and a null value throws NullPointerException on unboxing. CODE below
        // needs an Integer in the same way, and EXCEPTION needs a Throwable.
        if(data.containsKey(STORY_ID)) sCrashlytics.setCustomKey(STORY_ID, (long) data.get(STORY_ID));
        if(data.containsKey(ERROR_MESSAGE)) sCrashlytics.setCustomKey(ERROR_MESSAGE, String.valueOf(data.get(ERROR_MESSAGE)));
        if(data.containsKey(CODE)) sCrashlytics.setCustomKey(CODE, (int) data.get(CODE));
        if(data.containsKey(EXCEPTION)) sCrashlytics.recordException((Throwable) data.get(EXCEPTION));
    }

    public static void logStoryId(long storyId) {
        sCrashlytics.setCustomKey(STORY_ID, storyId);
    }

    public static void logApiUrl(String apiUrl, int responseCode) {
        sCrashlytics.setCustomKey(API_URL, apiUrl);
        sCrashlytics.setCustomKey(CODE, responseCode);
    }

    public static void logApiUrl(String TAG, String message) {
        // Despite its name, this adds an error-style log line and sets no keys.
        sCrashlytics.log("E/"+TAG+":"+message);
    }
}
