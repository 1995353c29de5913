/*
 * Runs the whole app through AppRun, which provides a news back end and an ad server and starts
 * MainActivity. The tests check the home feed as a reader meets it: its text, the requests it
 * sends, pull-to-refresh, navigation from a tapped row by story type, analytics sent to WebEngage,
 * and the failure path with the back end stopped. feed() waits for the home list's adapter,
 * pullDown() plays a pull gesture and completes the spinner animation by hand, and tap() clicks
 * the list row that holds a text. A refresh is detected when the list receives a new adapter
 * object.
 */
package com.dralevan.haribhoominews.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import stubs.ads.AdServer;
import stubs.news.NewsBackend;

/** The home feed from the app's start, against the news back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void homeShowsTheFeedRefreshesAndOpensStoriesByType() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            RecyclerView rvHome = feed(main);
            // Each headline is matched with its trailing newline, so it must end a line of the
            // visible text.
            String text = AppRun.visibleText(main.getWindow().getDecorView());
            assertTrue(text.contains("Parliament passes the new road safety bill\n"));
            assertTrue(text.contains("Rail fares stay unchanged for the winter\n"));
            // The first feed request must carry exactly these query parameters.
            assertTrue(app.backend.received.contains("GET /homeApp?from=hbm&lang=en&page=home"));
            FrameLayout adRow = main.findViewById(R.id.placeholder);
            // The ad row fills asynchronously, and exactly one ad request is sent for it.
            AppRun.waitFor(() -> adRow.getChildCount() > 0);
            assertEquals(1, app.ads.received(AdServer.AD_PATH).size());
            // Position 3 brings the national block's header and its More link into view.
            rvHome.scrollToPosition(3);
            AppRun.idle();
            text = AppRun.visibleText(main.getWindow().getDecorView());
            assertTrue(text.contains("NATIONAL\n"));
            assertTrue(text.contains("More National News\n"));

            // Kept so the test can tell when a refresh has replaced the adapter.
            RecyclerView.Adapter<?> first = rvHome.getAdapter();
            // A story added after the first load should appear only after a refresh.
            app.backend.add("{\"nid\": 601, \"type\": \"news\", \"section\": \"national\", \"updatedDtm\": \"2026/12/15 10:00:00\","
                    + " \"english_headline\": \"Flood alert lifted in the river towns\", \"images\": [{\"src\": \"n601\"}]}");
            // The pull must start with the list at its top; otherwise the swipe layout lets the
            // list scroll instead of refreshing.
            rvHome.scrollToPosition(0);
            pullDown(rvHome);
            AppRun.waitFor(() -> rvHome.getAdapter() != first);
            // Exactly two home requests: one at start and one for the refresh.
            assertEquals(2, app.backend.received.stream().filter(r -> r.startsWith("GET /homeApp")).count());
            assertTrue(AppRun.visibleText(rvHome).contains("Flood alert lifted in the river towns\n"));

            NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
            tap(main, "Parliament passes the new road safety bill");
            // A news story opens the story detail destination.
            assertEquals(R.id.navigation_story_detail, nav.getCurrentDestination().getId());
            nav.popBackStack();
            // After popping back, the feed is awaited again before the next tap, because the list
            // can be rebuilt.
            feed(main);
            tap(main, "Watch: the monsoon session opens");
            // A video story opens the video gallery detail instead.
            assertEquals(R.id.navigation_video_gallery_detail, nav.getCurrentDestination().getId());
        }
    }

    @Test
    public void storiesWithoutImagesOrWithMarkupShowAndAShortOrEmptyFeedCrashesNothing() throws Exception {
        try (AppRun app = new AppRun()) {
            // Story 602 has no images and a plain summary; 603 has an entity and markup in its
            // summary, plus one tag.
            app.backend.add("{\"nid\": 602, \"type\": \"news\", \"section\": \"national\", \"updatedDtm\": \"2026/12/15 11:00:00\","
                    + " \"english_headline\": \"Budget session dates announced\", \"summary\": \"No photo yet.\"}");
            app.backend.add("{\"nid\": 603, \"type\": \"news\", \"section\": \"sports\", \"updatedDtm\": \"2026/12/15 10:30:00\","
                    + " \"english_headline\": \"Stadium reopens\", \"summary\": \"Seats &amp; stands <b>rebuilt</b>\", \"tags\": [\"Stadiums\"]}");
            MainActivity main = app.start();
            RecyclerView rvHome = feed(main);
            String text = AppRun.visibleText(rvHome);
            assertTrue(text, text.contains("Budget session dates announced\n"));
            // The row joins the first tag and the summary with " / ", with the entity decoded and
            // the bold tags stripped.
            assertTrue(text, text.contains("Stadiums / Seats & stands rebuilt\n"));

            RecyclerView.Adapter<?> first = rvHome.getAdapter();
            // The next refresh returns one top scroll block with no stories, yet the feed then has
            // 2 rows, not 0.
            app.backend.route("/homeApp", r -> NewsBackend.Answer.json(JsonParser.parseString(
                    "{\"blocks\": [{\"block_machine_name\": \"block_top_scroll\", \"block_type\": \"content\", \"story\": []}]}")));
            pullDown(rvHome);
            AppRun.waitFor(() -> rvHome.getAdapter() != first);
            assertEquals(2, rvHome.getAdapter().getItemCount());
            RecyclerView.Adapter<?> shortFeed = rvHome.getAdapter();
            // An empty JSON object has no blocks at all.
            app.backend.route("/homeApp", r -> NewsBackend.Answer.json(new JsonObject()));
            pullDown(rvHome);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) rvHome.getParent();
            // When the spinner stops the refresh is over; the adapter is unchanged, so an answer
            // with no blocks leaves the previous feed in place.
            AppRun.waitFor(() -> !swipe.isRefreshing());
            assertSame(shortFeed, rvHome.getAdapter());
        }
    }

    @Test
    public void aMoreNewsTapAndAnOpenedStoryReachWebEngage() throws Exception {
        // The analytics object keeps lists of screens and events, which are cleared first so only
        // this test's entries are checked.
        Analytics analytics = WebEngage.get().analytics();
        analytics.screens.clear();
        analytics.events.clear();
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            feed(main).scrollToPosition(3);
            // After the scroll, the More National News text is found and its parent, which carries
            // the click, is clicked.
            AppRun.idle();
            ((View) AppRun.find(main.getWindow().getDecorView(), "More National News").getParent()).performClick();
            AppRun.idle();
            assertTrue(analytics.events.toString(), analytics.events.contains("More_News_Clicked {label=More_News, category=More_News}"));

            Navigation.findNavController(main, R.id.nav_host_fragment_activity_main).popBackStack();
            feed(main);
            tap(main, "Parliament passes the new road safety bill");
            // The detail screen is reported with its headline and a Referrer of otv; a second
            // entry, with a differently cased name, is expected as well.
            AppRun.waitFor(() -> analytics.screens.contains("Story_Detail , HeadlineParliament passes the new road safety bill {Referrer=otv}"));
            assertTrue(analytics.screens.toString(), analytics.screens.contains("Story_detail {Referrer=otv}"));
        }
    }

    @Test
    public void withTheBackEndStoppedTheErrorPathRuns() throws Exception {
        try (AppRun app = new AppRun()) {
            // Stopping the back end before the start makes the first feed load fail.
            app.backend.stop();
            MainActivity main = app.start();
            // Waits until a dialog has been shown and then dismissed, the sign that the failed
            // load has been handled.
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            RecyclerView rvHome = main.findViewById(R.id.rvHome);
            // On failure no adapter is set, and the activity stays open.
            assertNull(rvHome.getAdapter());
            assertFalse(main.isFinishing());
        }
    }

    private static RecyclerView feed(MainActivity main) {
        AppRun.idle();
        RecyclerView rvHome = main.findViewById(R.id.rvHome);
        AppRun.waitFor(() -> rvHome.getAdapter() != null);
        return rvHome;
    }

    /** Drags a finger down the list from its top edge, as a reader pulls to refresh. */
    private static void pullDown(View list) throws Exception {
        AppRun.idle();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The pull starts at the list's horizontal centre, 10 px below its top edge, in window
        // coordinates.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        View window = list.getRootView();
        // Events are dispatched to the root view so they pass through the whole hierarchy,
        // including the swipe layout that intercepts the drag.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each 30 px further down, then an up at 300 px below the start: a
        // 300 px pull over 220 ms.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + 300, 0));
        // Gives the release and the spinner's animation one second of looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric plays the spinner's animation without the drawing pass that reports its end to
        // the view; the refresh layout starts the refresh there, so the test reports it as a frame would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is not public, so it is called through reflection.
        end.setAccessible(true);
        ViewGroup swipe = (ViewGroup) list.getParent();
        // Every child of the swipe layout except the list gets its animation end reported; the
        // cast requires the list's parent to be that layout.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) != list) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** Taps the list row that shows text, as a reader would. */
    private static void tap(MainActivity main, String text) {
        View v = AppRun.find(main.getWindow().getDecorView(), text);
        // Walks up from the text to the direct child of the RecyclerView, which is the row; the
        // text must be inside a list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.idle();
    }
}
