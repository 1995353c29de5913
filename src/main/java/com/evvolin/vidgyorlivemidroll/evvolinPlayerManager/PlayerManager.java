/*
 * Construction registers a screen on/off receiver, starts network watching, and calls load. load
 * fetches the stream address on a worker thread and posts play to the main thread. play builds the
 * ExoPlayer at most once. retry, posted each time a network returns, fetches again when there is
 * no player yet, or re-prepares a player that is in error. release tears everything down and marks
 * the instance so late callbacks do nothing.
 */
package com.evvolin.vidgyorlivemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.evvolin.screen_handler.ScreenReceiver;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays one live channel in a PlayerView: asks the live-video service for the channel's stream address
 * (GET {service}/live/{channel} answers {"url": ...}), then plays that HLS stream with ExoPlayer. The
 * ad container beside the player is hidden while the player fills the screen or floats.
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";

    /** The setting that points the player at another live-video service (scheme, host and port). */
    public static final String SERVICE_SETTING = "live.service";
    private static final String SERVICE = "https://live.example";

    /**
     * Static, so it reflects whichever player changed state last; the player listener sets it and
     * release clears it.
     */
    public static boolean isVideoPlaying;

    private final Context context;
    private final PlayerView playerView;
    private final String channelName;
    private final FrameLayout adsContainer;
    /**
     * Main-thread handler; play and retry both run through it, so every call on the player happens
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScreenReceiver screenReceiver = new ScreenReceiver();
    private SimpleExoPlayer player;
    /**
     * Remembers a pause or resume requested before the player exists; play applies it.
     */
    private boolean playWhenReady = true;
    /**
     * Once true, play and retry return at once, and a second release does nothing.
     */
    private boolean released;

    public PlayerManager(Context context, PlayerView playerView, String channelName, FrameLayout adsContainer) {
        this.context = context;
        this.playerView = playerView;
        this.channelName = channelName;
        this.adsContainer = adsContainer;
        EvvolinConstants.isPlayerReleased = false;
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, screenFilter);
        // The network callback fires on another thread, so it posts retry to the main handler
        // instead of calling it directly.
        EvvolinNetworkManager.from(context).start(() -> handler.post(this::retry));
        load();
    }

    private void load() {
        new Thread(() -> {
            // Uri.encode keeps the channel name inside one path segment; a channel "a b" becomes
            // "a%20b".
            String url = System.getProperty(SERVICE_SETTING, SERVICE) + "/live/" + Uri.encode(channelName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads 4096-byte chunks until read signals the end, so the whole body is
                    // collected before parsing.
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    // getString throws when "url" is missing; the catch below then logs it, no
                    // player is built, and the next network return tries again.
                    String stream = new JSONObject(body.toString("UTF-8")).getString("url");
                    handler.post(() -> play(stream));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, whether network, HTTP error status or JSON, is only logged; nothing
                // is posted.
                Log.e(TAG, "no stream address for " + channelName, e);
            }
        }).start();
    }

    private void play(String stream) {
        // A fetch can finish after release, or after an earlier fetch already built a player; both
        // are dropped here, so at most one player exists.
        if (released || player != null) return;
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                isVideoPlaying = isPlaying;
            }
        });
        playerView.setPlayer(player);
        player.setMediaSource(new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(stream)));
        // Applies any pause requested before the player existed.
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    /** A network came back: fetch the address again, or restart a stream that failed. */
    private void retry() {
        // EvvolinConstants.isPlayerReleased lets the hosting screen stop retries without holding
        // this instance.
        if (released || EvvolinConstants.isPlayerReleased) return;
        // No player means the fetch failed or is still pending; in the pending case, the check in
        // play drops the duplicate result.
        if (player == null) load();
        else if (player.getPlayerError() != null) player.prepare();
    }

    public boolean isPipEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean hasPIPModePermission(Activity activity, String packageName) {
        // Picture-in-picture and its app-op exist only from Android O on, so earlier versions
        // report no permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so a
        // default or ignored mode gives false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName)
                == AppOpsManager.MODE_ALLOWED;
    }

    /** Turns the activity back to portrait; the player view then returns to its portrait size. */
    public void closeFullScreenMode(Activity activity, PlayerView playerView, FrameLayout overlay) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setInLandscape(false, false);
    }

    public void setInLandscape(boolean isLandscape, boolean isInPip) {
        // Ads are hidden when either flag is set: (false, true) in picture-in-picture gives GONE,
        // and only (false, false) shows them.
        adsContainer.setVisibility(isLandscape || isInPip ? View.GONE : View.VISIBLE);
    }

    public void setPlayerInPipMode(boolean isInPip) {
        playerView.setUseController(!isInPip);
        setInLandscape(false, isInPip);
    }

    public void pausePlayer() {
        playWhenReady = false;
        if (player != null) player.setPlayWhenReady(false);
    }

    public void resumePlayer() {
        playWhenReady = true;
        if (player != null) player.setPlayWhenReady(true);
    }

    public void release() {
        if (released) return;
        released = true;
        // Drops any pending play or retry posts, so none run after release.
        handler.removeCallbacksAndMessages(null);
        // Unregistering the same receiver twice throws, so the released guard above keeps this to
        // a single call.
        context.unregisterReceiver(screenReceiver);
        if (player != null) {
            player.release();
            playerView.setPlayer(null);
            player = null;
        }
        isVideoPlaying = false;
    }
}
