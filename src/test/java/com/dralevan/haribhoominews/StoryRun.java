/*
 * Base class for tests that reach the story screens through navigation. A fresh AppRun starts both
 * servers before each test and closes them after it, and backend points at its news server so
 * tests can read the requests it recorded. start and open set main, and nav, screen, shown and tap
 * all read it, so start or open must run before them.
 */
package com.dralevan.haribhoominews;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubs.news.NewsBackend;

/** The story screens' tests: the app run from its start ({@link AppRun}) and its navigation host. */
public abstract class StoryRun {

    protected AppRun app;
    protected NewsBackend backend;
    protected MainActivity main;

    @Before
    public void startBackend() throws Exception {
        app = new AppRun();
        backend = app.backend;
    }

    @After
    public void stopBackend() {
        app.close();
    }

    /** Splash, then the main screen it opens, until the home feed has loaded. */
    protected MainActivity start() {
        main = app.start();
        // Waits only until an adapter is attached; rows may still be arriving.
        waitFor(() -> {
            RecyclerView home = main.findViewById(R.id.rvHome);
            return home != null && home.getAdapter() != null;
        });
        return main;
    }

    /** The main screen opened by intent. */
    protected MainActivity open(Intent intent) {
        // This replaces main, so later nav() and screen() calls follow the new screen.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    protected NavController nav() {
        return Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
    }

    /** The fragment of the current destination. */
    protected Fragment screen() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        // The navigation host makes the fragment of the shown destination its primary navigation
        // fragment, so this returns the fragment currently on top.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the current screen's text view id shows text, and returns it. */
    protected String shown(int id) {
        // getView is null while the fragment has no view. The id must exist on that screen, or the
        // cast lookup throws.
        waitFor(() -> screen().getView() != null
                && ((TextView) screen().getView().findViewById(id)).getText().length() > 0);
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows text, as a reader would. */
    protected void tap(String text) {
        View v = AppRun.find(main.getWindow().getDecorView(), text);
        // Climbs from the matched text view up to the row, the RecyclerView's direct child, and
        // clicks that. The text must sit inside a RecyclerView row, or the climb runs past the
        // root.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /**
     * Kept as protected statics so subclasses can call them without the AppRun prefix.
     */
    protected static void idle() {
        AppRun.idle();
    }

    protected static void waitFor(BooleanSupplier done) {
        AppRun.waitFor(done);
    }
}
