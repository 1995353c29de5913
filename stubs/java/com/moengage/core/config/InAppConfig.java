/*
 * Stand-in for MoEngage's in-app setting (see com.moengage.core.MoEngage): the screens that show no in-app
 * message.
 */
package com.moengage.core.config;

import android.app.Activity;

import java.util.Set;

public class InAppConfig {

    public final Set<Class<? extends Activity>> excludedScreens;

    public InAppConfig(Set<Class<? extends Activity>> excludedScreens) {
        this.excludedScreens = excludedScreens;
    }
}
