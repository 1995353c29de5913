/*
 * Stand-in for the WebEngage SDK's analytics (see WebEngage): records each screen and event it is sent.
 */
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Analytics {

    public final List<String> screens = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    public void screenNavigated(String screenName, Map<String, String> attributes) {
        screens.add(screenName + " " + attributes);
    }

    public void track(String eventName) {
        events.add(eventName);
    }

    public void track(String eventName, Map<String, ?> attributes) {
        events.add(eventName + " " + attributes);
    }
}
