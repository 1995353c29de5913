package com.dralevan.haribhoominews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.news.NewsBackend;

/** Runs the app from its launcher against the news back end's stand-in (the story screens' tests). */
public abstract class StoryRun {

    protected NewsBackend backend;
    protected MainActivity main;

    @Before
    public void startBackend() throws Exception {
        backend = new NewsBackend().start(0);
        System.setProperty(AppController.BACKEND_SETTING, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(AppController.BACKEND_SETTING);
    }

    /** Splash, then the main screen it opens, until the home feed has loaded. */
    protected MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        open(shadowOf(splash).getNextStartedActivity());
        waitFor(() -> {
            RecyclerView home = main.findViewById(R.id.rvHome);
            return home != null && home.getAdapter() != null;
        });
        return main;
    }

    /** The main screen opened by intent. */
    protected MainActivity open(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    protected NavController nav() {
        return Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
    }

    /** The fragment of the current destination, once its view is up. */
    protected Fragment screen() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the current screen's text view id shows text, and returns it. */
    protected String shown(int id) {
        waitFor(() -> screen().getView() != null
                && ((TextView) screen().getView().findViewById(id)).getText().length() > 0);
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows text, as a reader would. */
    protected void tap(String text) {
        View v = find(main.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    protected static View find(View v, String text) {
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) {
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
