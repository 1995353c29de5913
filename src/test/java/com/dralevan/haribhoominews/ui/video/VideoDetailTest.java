/*
 * Opens a video item from the home feed through StoryRun and checks which player gets which video,
 * and that related videos lead to another video detail. It also checks bookmarking when the detail
 * request fails and when the item has no pictures, replacing the backend's /appnews route per test
 * to force those cases. Player views are reached by a depth-first search of the fragment's view
 * tree.
 */
package com.dralevan.haribhoominews.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.StoryRun;
import com.google.gson.JsonParser;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.news.NewsBackend;

/** Video detail from the home feed: a YouTube item and, through its related list, another video. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends StoryRun {

    /**
     * Depth-first, pre-order search starting with v itself, returning the first view of the given
     * type. The loop ends at once when v is not a ViewGroup, and null comes back when nothing
     * matches.
     */
    private static <T extends View> T child(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = child(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aVideoPlaysInTheDailymotionPlayerAndARelatedYouTubeVideoInTheYouTubePlayer() {
        start();
        tap("Watch: the monsoon session opens");
        assertEquals("Watch: the monsoon session opens", shown(R.id.tvVideoHeadline));
        // The ad layout stays hidden while a video detail is shown.
        assertEquals(View.GONE, main.binding.adLayout.getVisibility());
        // The Dailymotion player's params map holds the video id that the item supplied.
        assertEquals("x8news301", child(screen().getView(), PlayerWebView.class).params.get("video"));

        RecyclerView related = screen().getView().findViewById(R.id.rvRelatedStory);
        assertEquals("Watch: how the new metro was built",
                ((TextView) related.getChildAt(0).findViewById(R.id.txtViewNewsHeadline)).getText().toString());
        related.getChildAt(0).performClick();
        idle();
        assertEquals("Watch: how the new metro was built", shown(R.id.tvVideoHeadline));
        assertEquals(R.id.navigation_video_gallery_detail, nav().getCurrentDestination().getId());

        // The system reports the network; the player then loads its page and, once that page is
        // ready, is handed the video.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        WebViewYouTubePlayer player = child(screen().getView(), WebViewYouTubePlayer.class);
        // The YouTube player view exposes its bridge to the page under the name
        // YouTubePlayerBridge; calling its send methods plays the page's part, API ready first and
        // then ready.
        YouTubePlayerBridge page = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        page.sendYouTubeIFrameAPIReady();
        page.sendReady();
        idle();
        // Once ready, the player gets a loadVideo call with the related item's id and a start time
        // of zero.
        assertEquals("javascript:loadVideo('M3tr0L1ne01', 0.0)", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void bookmarkingAVideoWhoseDetailsFailedStoresNothing() {
        start();
        // The route is replaced after start(), so the home feed still loads but this item's detail
        // request answers not found.
        backend.route("/appnews", r -> NewsBackend.Answer.notFound());
        tap("Watch: the monsoon session opens");
        // Waits for the failed request and for the latest dialog to be closed, so the bookmark
        // action runs after the failure has been handled.
        waitFor(() -> backend.received.contains("GET /appnews?nid=301&lang=en") && !ShadowDialog.getLatestDialog().isShowing());
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        // Bookmarking through the toolbar menu after the failure leaves no row for nid 301.
        assertFalse(AppController.dbAdapter.CheckForExistance("301"));
    }

    @Test
    public void aVideoWithoutPicturesIsBookmarked() {
        start();
        // Serves the detail with empty images and related_links and only a Dailymotion video URL,
        // so the bookmark has no picture to use.
        backend.route("/appnews", r -> NewsBackend.Answer.json(JsonParser.parseString("{\"nid\":301,\"type\":\"videos\","
                + "\"english_headline\":\"Watch: the monsoon session opens\",\"english_description\":\"<p>Highlights</p>\","
                + "\"updatedDtm\":\"2026/12/15 09:30:00\",\"summary\":{\"en\":\"Highlights\"},\"url\":\"https://news.example/videos/301\","
                + "\"images\":[],\"related_links\":[],\"daily_motion_video\":{\"images\":[{\"video_url\":\"https://www.dailymotion.com/video/x8news301\"}]}}")));
        tap("Watch: the monsoon session opens");
        assertEquals("Watch: the monsoon session opens", shown(R.id.tvVideoHeadline));
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        assertTrue(AppController.dbAdapter.CheckForExistance("301"));
    }
}
