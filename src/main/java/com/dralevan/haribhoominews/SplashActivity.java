/*
 * Shows the splash layout, then after a fixed delay starts MainActivity and finishes, so back from
 * the main screen does not bring the splash up again.
 */
package com.dralevan.haribhoominews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralevan.haribhoominews.databinding.ActivitySplashBinding;
import com.dralevan.haribhoominews.ui.BaseActivity;

/**
 * Launcher screen: shows the logo briefly, then opens the main screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds: the splash stays on screen for one and a half seconds.
     */
    private static final long SPLASH_DELAY_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Posted to the main looper, so the switch runs on the UI thread after the delay and
        // onCreate returns at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }, SPLASH_DELAY_MS);
    }
}
