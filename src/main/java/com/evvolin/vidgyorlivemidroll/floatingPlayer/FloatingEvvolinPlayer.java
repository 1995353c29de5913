/*
 * Enters picture-in-picture as a side effect of construction; the object keeps no state, so
 * building one is the whole call.
 */
package com.evvolin.vidgyorlivemidroll.floatingPlayer;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.util.Rational;

/**
 * Moves the live player's activity into a floating picture-in-picture window (16:9). Callers check
 * first that PiP is enabled, allowed and supported.
 */
public class FloatingEvvolinPlayer {

    public FloatingEvvolinPlayer(Context context) {
        // Throws ClassCastException unless the context is an Activity.
        this((Activity) context);
    }

    public FloatingEvvolinPlayer(Activity activity) {
        activity.enterPictureInPictureMode(new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational(16, 9)).build());
    }
}
