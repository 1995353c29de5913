/*
 * Starts the app and switches to the videos tab, then checks that its list holds only the two
 * video items and not the home feed's text story, and that it was filled from the videos request.
 * try-with-resources closes the AppRun even when an assertion fails.
 */
package com.dralevan.haribhoominews.ui.videos;

import static com.dralevan.haribhoominews.AppRun.find;
import static com.dralevan.haribhoominews.AppRun.idle;
import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The videos list from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void theVideosTabListsTheVideos() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            main.binding.navView.setSelectedItemId(R.id.navigation_videos);
            idle();
            RecyclerView list = main.findViewById(R.id.rvVideosList);
            // Waits for a known headline to appear, so the adapter and its count exist before they
            // are read.
            waitFor(() -> find(list, "Watch: the monsoon session opens") != null);
            assertEquals(2, list.getAdapter().getItemCount());
            // A text story from the home feed must not appear among the videos.
            assertNull(find(list, "Parliament passes the new road safety bill"));
            assertTrue(app.backend.received.contains("GET /videos/app"));
        }
    }
}
