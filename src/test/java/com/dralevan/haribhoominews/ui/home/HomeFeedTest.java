package com.dralevan.haribhoominews.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.news.NewsBackend;

/** The home feed from the app's start, against the news back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private NewsBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new NewsBackend().start(0);
        System.setProperty("news.backend", backend.url());
        System.setProperty("ads.server", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("news.backend");
        System.clearProperty("ads.server");
    }

    @Test
    public void homeShowsTheFeedRefreshesAndOpensStoriesByType() {
        MainActivity main = start();
        RecyclerView rvHome = feed(main);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.contains("Parliament passes the new road safety bill"));
        assertTrue(texts.contains("Rail fares stay unchanged for the winter"));
        assertTrue(backend.received.contains("GET /homeApp?from=hbm&lang=en&page=home"));
        rvHome.scrollToPosition(3);
        idle();
        texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.contains("NATIONAL"));
        assertTrue(texts.contains("More National News"));

        RecyclerView.Adapter<?> first = rvHome.getAdapter();
        HomePagerFragment page = FragmentManager.findFragment(rvHome);
        page.onRefresh();
        waitFor(() -> rvHome.getAdapter() != first);
        assertEquals(2, backend.received.stream().filter(r -> r.startsWith("GET /homeApp")).count());

        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
        tap(main, "Parliament passes the new road safety bill");
        assertEquals(R.id.navigation_story_detail, nav.getCurrentDestination().getId());
        nav.popBackStack();
        feed(main);
        tap(main, "Watch: the monsoon session opens");
        assertEquals(R.id.navigation_video_gallery_detail, nav.getCurrentDestination().getId());
    }

    @Test
    public void withTheBackEndStoppedTheErrorPathRuns() {
        backend.stop();
        MainActivity main = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rvHome = main.findViewById(R.id.rvHome);
        assertNull(rvHome.getAdapter());
        assertFalse(main.isFinishing());
    }

    private static RecyclerView feed(MainActivity main) {
        idle();
        RecyclerView rvHome = main.findViewById(R.id.rvHome);
        waitFor(() -> rvHome.getAdapter() != null);
        return rvHome;
    }

    private MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Taps the list row that shows text, as a reader would. */
    private static void tap(MainActivity main, String text) {
        View v = find(main.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
