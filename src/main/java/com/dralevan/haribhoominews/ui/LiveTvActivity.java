/*
 * Full-screen live TV page built around a custom player view. The activity creates the player in
 * onCreate, then passes each lifecycle event to it: resume, pause, stop, leaving by choice,
 * picture-in-picture changes, back and destroy. Each call is guarded because the binding field can
 * be null. A page view is logged on every resume.
 */
package com.dralevan.haribhoominews.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.databinding.FragmentLiveTvBinding;
import com.dralevan.haribhoominews.utils.AnalyticsTrackingHelper;

public class LiveTvActivity extends AppCompatActivity {

    private FragmentLiveTvBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentLiveTvBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // View binding makes this field nullable when the view appears only in some layout
        // configurations, so every use below checks it first.
        if(binding.evvolinCustomLiveView!=null) {
            // Loads the player once, right after the layout is attached.
            binding.evvolinCustomLiveView.loadPlayer("odishatv");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the background counts as another Live TV view.
        AnalyticsTrackingHelper.trackPageView(this,AnalyticsTrackingHelper.Live_TV);
        if(binding.evvolinCustomLiveView!=null) {
            binding.evvolinCustomLiveView.onResumeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(binding.evvolinCustomLiveView!=null){
            binding.evvolinCustomLiveView.onPauseActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(binding.evvolinCustomLiveView!=null){
            binding.evvolinCustomLiveView.onStopActivity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // This fires when the user leaves by choice, for example by pressing Home, and is
        // forwarded apart from onPause.
        super.onUserLeaveHint();
        if(binding.evvolinCustomLiveView!=null){
            binding.evvolinCustomLiveView.onUserLeaveHintActivity();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Tells the player whether the window is now in picture-in-picture mode.
        if(binding.evvolinCustomLiveView!=null){
            binding.evvolinCustomLiveView.onActivityInPIP(isInPictureInPictureMode);
        }
    }

    @Override
    public void onBackPressed() {
        // The player takes back first: it leaves full screen or floats (false), or releases itself.
        if(binding.evvolinCustomLiveView==null || binding.evvolinCustomLiveView.onBackPressedActivity()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The activity's own teardown runs first, and the player is released after it.
        super.onDestroy();
        if(binding.evvolinCustomLiveView!=null) {
            binding.evvolinCustomLiveView.onDestroyActivity();
        }
    }
}
