/*
 * Wraps an ExoPlayer PlayerView and the jioAdsContainer frame in one inflated layout, and drives a
 * PlayerManager that is created on the first loadPlayer call. The host activity forwards its
 * lifecycle events to the public on*Activity methods: user-leave hint, back press, resume, pause,
 * stop, destroy and picture-in-picture changes. These methods pause, resume or release the
 * manager, and start a FloatingEvvolinPlayer when PiP is enabled, permitted and supported. The
 * player container is resized in three ways: 28% of screen height in portrait, the full height in
 * landscape, and WRAP_CONTENT in PiP. The isInLandscape and isInPIPMode flags carry state from one
 * callback to the next. Every method casts context to Activity inside a try block, so any failure
 * is only printed.
 */
package com.evvolin.vidgyorlivemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.ScreenReceiver;
import com.evvolin.vidgyorlivemidroll.R;
import com.evvolin.vidgyorlivemidroll.Util;
import com.evvolin.vidgyorlivemidroll.floatingPlayer.FloatingEvvolinPlayer;

public class EvvolinPlayerView extends ConstraintLayout {
    private static final String TAG = "EvvolinPlayerView PD--";
    private PlayerView playerView;
    private FrameLayout jioAdsContainer;
    private ConstraintLayout playerContainer;
    private FrameLayout frameLayout;
    /**
     * Stored by init and cast to Activity in almost every method; a non-Activity context makes
     * those casts throw, and the catch blocks then only print the trace.
     */
    private Context context;
    private String channelName;
    /**
     * Null until loadPlayer runs, so each lifecycle method checks it before use; the delayed task
     * in onStopActivity can set it back to null after releasing it.
     */
    private PlayerManager evvolinPlayerManager;
    /**
     * Set when a landscape change expands the player to full height; onBackPressedActivity reads
     * it to close full screen instead of exiting.
     */
    private boolean isInLandscape = false;
    /**
     * Set true by onActivityInPIP(true) and cleared only by onResumeActivity; while it is true,
     * onConfigurationChanged ignores orientation changes and onStopActivity may release the
     * player.
     */
    private boolean isInPIPMode;

    public EvvolinPlayerView(Context context) {
        super(context);
        init(context);
    }

    public EvvolinPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvvolinPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public EvvolinPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the children are looked up once; if an id is absent from
     * the inflated layout, that field stays null.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.evvolin_player_view, this, true);

        playerView = findViewById(R.id.vid_player_view);
        jioAdsContainer = findViewById(R.id.jioAdsContainer);
        playerContainer = findViewById(R.id.constraintLayout);
        frameLayout = findViewById(R.id.frameLayout);
    }

    public void loadPlayer(String channelName) {
        try {
            this.channelName = channelName;
            // Only the first call builds the manager; a later call stores the new channelName but
            // keeps the existing manager and the channel it was built with.
            if (evvolinPlayerManager == null)
                evvolinPlayerManager = new PlayerManager(context, playerView, channelName, jioAdsContainer);

            if (playerContainer != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                // The portrait height is 28% of the screen height, truncated to int: with
                // heightPixels 2000 the container gets 560 px, and the same value caps its max
                // height.
                params.height = (int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28);
                playerContainer.setLayoutParams(params);
                playerContainer.setMaxHeight((int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserLeaveHintActivity() {
        try {
            if (evvolinPlayerManager != null) {
                // All three checks must pass: PiP enabled in the manager, PiP permission for this
                // package, and device support. Full screen is closed before the floating player is
                // created from the activity.
                if (evvolinPlayerManager.isPipEnabled() &&
                        evvolinPlayerManager.hasPIPModePermission((Activity) context, ((Activity) context).getPackageName()) &&
                        ((Activity) context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    evvolinPlayerManager.closeFullScreenMode((Activity) context, playerView, playerView.getOverlayFrameLayout());
                    new FloatingEvvolinPlayer((Activity) context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the press was consumed (leaving full screen or moving to the floating
     * player), and true after the player is released and the task finished.
     */
    public boolean onBackPressedActivity() {
        try {
            // Landscape is checked first, so a back press in full screen only closes full screen;
            // a second press then reaches the PiP or exit path.
            if (evvolinPlayerManager != null && isInLandscape) {
                evvolinPlayerManager.closeFullScreenMode((Activity) context, playerView, playerView.getOverlayFrameLayout());
                isInLandscape = false;
                return false;
            } else if (evvolinPlayerManager != null) {
                if (evvolinPlayerManager.isPipEnabled() &&
                        evvolinPlayerManager.hasPIPModePermission((Activity) context, ((Activity) context).getPackageName()) &&
                        context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    new FloatingEvvolinPlayer(context);

                    return false;
                }
            }
            // Exit order: the shared released flag is raised, the manager is released, the task is
            // finished, and then EvvolinNetworkManager for this context is stopped.
            EvvolinConstants.isPlayerReleased = true;
            if (evvolinPlayerManager != null) {
                evvolinPlayerManager.release();
            }
            ((Activity) context).finishAndRemoveTask();
            EvvolinNetworkManager.from(context).stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, and returns the same value as the exit path.
        return true;
    }

    public void onResumeActivity() {
        try {
            // With PiP available (permission, feature and API 24+), the first resume after
            // entering PiP only clears isInPIPMode and does not resume playback; in every other
            // case the player resumes.
            if (evvolinPlayerManager != null && evvolinPlayerManager.hasPIPModePermission((Activity) context, ((Activity) context).getPackageName()) &&
                    ((Activity) context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPIPMode)
                    evvolinPlayerManager.resumePlayer();
                else
                    isInPIPMode = false;
            } else {
                if (evvolinPlayerManager != null) {
                    evvolinPlayerManager.resumePlayer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPauseActivity() {
        Log.d(TAG, "inside onPauseActivity");
        try {
            if (evvolinPlayerManager != null && evvolinPlayerManager.hasPIPModePermission((Activity) context, ((Activity) context).getPackageName()) &&
                    ((Activity) context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The pause is skipped while the activity is in picture-in-picture, so playback
                // continues in the small window; without PiP support, every pause pauses the
                // player.
                if (!((Activity) context).isInPictureInPictureMode()) {
                    evvolinPlayerManager.pausePlayer();
                }
            } else {
                if (evvolinPlayerManager != null) {
                    evvolinPlayerManager.pausePlayer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Orientation changes are ignored while isInPIPMode is set, so the PiP sizing is not
            // overwritten.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isInPIPMode) {
                // A landscape configuration reported while the activity is in PiP only lets the
                // container wrap its content; landscape state and the system UI are left
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) context).isInPictureInPictureMode()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                    layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    playerContainer.setLayoutParams(layoutParams);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                    // Full screen uses the whole display height, for example 1080 px on a display
                    // 1080 px high in landscape; then the system bars are hidden and the manager
                    // is told it is in landscape.
                    params.height = Util.getDisplayMetrics((Activity) context).heightPixels;
                    playerContainer.setLayoutParams(params);
                    playerContainer.setMaxHeight(Util.getDisplayMetrics((Activity) context).heightPixels);
                    hideSystemUI();
                    isInLandscape = true;
                    if (evvolinPlayerManager != null) {
                        evvolinPlayerManager.setInLandscape(true, false);
                    }
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isInPIPMode) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                // Returns to the same 28% portrait sizing as loadPlayer and restores the system
                // bars.
                params.height = (int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28);
                playerContainer.setLayoutParams(params);
                playerContainer.setMaxHeight((int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28));
                showSystemUI();
                if (evvolinPlayerManager != null) {
                    evvolinPlayerManager.setInLandscape(false, false);
                }
                isInLandscape = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IMMERSIVE_STICKY lets the bars reappear briefly on a swipe and hide again, and the LAYOUT
     * flags lay content out as if the bars were absent, so the player does not shift.
     */
    private void hideSystemUI() {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Clears the fullscreen and immersive flags, keeping only LAYOUT_STABLE.
     */
    private void showSystemUI() {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Entering PiP wraps the container and raises isInPIPMode. Leaving PiP restores 28% height but
     * leaves the flag set; onResumeActivity clears it. Does nothing before loadPlayer.
     */
    public void onActivityInPIP(boolean isInPIP) {
        try {
            if (evvolinPlayerManager != null) {
                if (isInPIP) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                    params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    playerContainer.setLayoutParams(params);
                    isInPIPMode = true;
                    evvolinPlayerManager.setPlayerInPipMode(true);
                } else {
                    evvolinPlayerManager.setPlayerInPipMode(false);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                    params.height = (int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28);
                    playerContainer.setLayoutParams(params);
                    playerContainer.setMaxHeight((int) (Util.getDisplayMetrics((Activity) context).heightPixels * 0.28));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStopActivity() {
        try {
            Log.d(TAG, "inside onStopActivity");
            if (evvolinPlayerManager != null) {
                // Pauses at once only when in PiP and a video is playing.
                if (isInPIPMode) {
                    if (PlayerManager.isVideoPlaying)
                        evvolinPlayerManager.pausePlayer();
                }
            }

            // After 2500 ms, ScreenReceiver.wasScreenOn decides the case. With the screen on and
            // PiP active on API 24+, the manager is released and the task removed; with the screen
            // off, a playing video is paused. The Handler uses the calling thread's looper.
            new Handler().postDelayed(() -> {
                Log.d("PD--", "wasScreenOn " + ScreenReceiver.wasScreenOn);
                try {
                    if (ScreenReceiver.wasScreenOn) {
                        if (evvolinPlayerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPIPMode) {
                            evvolinPlayerManager.release();
                            // Nulling the field makes later lifecycle calls skip the released
                            // manager and lets a later loadPlayer build a new one.
                            evvolinPlayerManager = null;
                            ((Activity) context).finishAndRemoveTask();
                        }
                    } else {
                        if (evvolinPlayerManager != null) {
                            if (PlayerManager.isVideoPlaying)
                                evvolinPlayerManager.pausePlayer();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroyActivity() {
        try {
            // Follows the same exit sequence as onBackPressedActivity: raise the flag, release,
            // finish the task, stop the network manager.
            EvvolinConstants.isPlayerReleased = true;
            if (evvolinPlayerManager != null) {
                evvolinPlayerManager.release();
            }
            ((Activity) context).finishAndRemoveTask();
            EvvolinNetworkManager.from(context).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
