/*
 * Names the screens and actions the app reports and forwards them to WebEngage analytics:
 * trackEvent sends one event per call, and trackPageView passes a page name on to
 * WebEngageAnalytices.trackScreenView.
 */
package com.dralevan.haribhoominews.utils;

import android.app.Activity;
import android.content.Context;

import com.webengage.sdk.android.WebEngage;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTrackingHelper {
    public static final String TAG = "AnalyticsTrackingHelper";

    /**
     * These names are static but not final, so any code can reassign one, and every later call
     * that reads it sends the new text.
     */
    public static String Home = "Home";
    public static String Refresh_Home = "Home_Refresh";
    public static String Share = "Share";
    public static String Bookmark = "Bookmark";
    public static String Bookmark_Removed = "Bookmark_Removed";
    public static String City = "City";
    public static String Story_Detail = "Story_detail";
    public static String Video_Detail = "Video_Detail";
    public static String Photo_Gallery = "Photo_Gallery";
    public static String Menu = "Menu";
    public static String Sub_Menu = "Sub_Menu";
    public static String Tag = "Tag";
    public static String Videos = "Videos";
    public static String Menu_Clicked = "Menu_Clicked";
    public static String Sub_Menu_Clicked = "Sub_Menu_Clicked";
    public static String Tag_Clicked = "Tag_Clicked";
    public static String More_News_Clicked = "More_News_Clicked";
    public static String More_News = "More_News";
    public static String Live_TV = "Live_TV";
    public static String Bookmark_Share_Click = "Bookmark_Share_Click";
    public static String Choose_Language = "Choose_Language";
    public static String Select_Language = "Select_Language";


    /** Sends WebEngage the event named action, with its category and label. */
    public static void trackEvent(Context appContext, String category, String action, String label) {
        // A new map per call keeps one event's category and label from carrying over into the
        // next; appContext is not read.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("category", category);
        attributes.put("label", label);
        WebEngage.get().analytics().track(action, attributes);
    }

    /**
     * Only page is passed on; activity is not used.
     */
    public static void trackPageView(Activity activity, String page) {
        WebEngageAnalytices.trackScreenView(page);
    }


}
