package com.evvolin.vidgyorlivemidroll;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Util {

    /** The size of the activity's display in its current orientation. */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
