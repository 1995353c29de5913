/*
 * Drives the app in Robolectric the way a reader would. The constructor starts the news back end
 * and the ad server on free ports, publishes their URLs as the system properties news.backend and
 * ads.server, and sends every non-local URL call to a dead local port; close clears the properties
 * and stops both servers. start walks from the splash to the main screen and keeps that screen's
 * controller in main. The static helpers then act on the screens it opens, and each one that
 * changes the UI ends with idle, so work posted to the main looper has run before the caller
 * asserts. Construct an AppRun before calling start, and close it in the same test.
 */
package com.dralevan.haribhoominews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ads.AdServer;
import stubs.news.NewsBackend;

/**
 * The app as a reader starts it (splash, then the main screen) against the news back end's stand-in;
 * the ad rows of the home feed ask the ad server's stand-in.
 */
public final class AppRun implements AutoCloseable {

    /**
     * Sends every URL call to a host other than this machine (the libraries' own pings, such as the
     * ad views') to a closed local port, so that no run leaves the machine.
     */
    private static final ProxySelector LOOPBACK_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        // Called when a connection through the chosen proxy fails. Nothing is recorded here, so
        // the call fails exactly as the library sees it.
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    public final NewsBackend backend;
    public final AdServer ads;
    /** The main screen opened by the last {@link #start}. */
    public ActivityController<MainActivity> main;

    /**
     * Port 0 lets each server take a free port, so its URL is known only after start, and the
     * properties carry that real address. The selector is set for the whole JVM and is not reset
     * by close.
     */
    public AppRun() throws IOException {
        backend = new NewsBackend().start(0);
        System.setProperty("news.backend", backend.url());
        ads = new AdServer().start(0);
        System.setProperty("ads.server", ads.url());
        ProxySelector.setDefault(LOOPBACK_ONLY);
    }

    @Override
    public void close() {
        // Each server is stopped before its property is cleared; a later AppRun sets both
        // properties again with new ports.
        backend.stop();
        System.clearProperty("news.backend");
        ads.stop();
        System.clearProperty("ads.server");
    }

    /** Launches the splash screen and returns the main screen it opens. */
    public MainActivity start() {
        // Robolectric does not launch started activities itself. The splash is run through setup,
        // the looper is given two seconds of time, and whatever the splash started in that span is
        // taken from its shadow and built by hand.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing within those two seconds, next is null and this line
        // throws instead of failing the assert.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so that tests can later drive the main screen's lifecycle (pause,
        // stop, resume).
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main.get();
    }

    /** Starts the activity that from started last, as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // opened only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Picks an item of the home screen's toolbar menu. */
    public static Toolbar toolbarItem(MainActivity main, int id) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's selection even when the item sits in the
        // overflow, so the item need not be visible.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
        return toolbar;
    }

    /** Touches the middle of the view through its window, as a finger would. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at window position (100, 200) sized 300 by 80 is touched at (250, 240).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Dispatching from the root view lets the hierarchy route the event by its coordinates, so
        // a view lying on top receives it, as with a real finger. The up event comes 50 ms after
        // the down, so the pair reads as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Advances the main looper's clock by 50 ms and runs every task that falls due in that span,
     * including tasks posted with short delays.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls up to 200 times. Each round idles the looper for 50 ms and then sleeps 20 ms of real
     * time, so replies from background threads can land. That is at most about 4 seconds of wall
     * time and 10 seconds of looper time. The final check means a success on the last round still
     * passes.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first shown view under root whose text is text. */
    public static TextView find(View root, String text) {
        // The match is on the whole text, and contentEquals also compares spanned text. isShown
        // requires the view and all its ancestors to be visible.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Search is depth-first in child order, so when several views hold the same text the
        // earliest in layout order wins. Returns null when nothing matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every shown TextView under the view, one per line, in layout order. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped too.
        // Empty TextViews add no blank line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and createBitmap rejects a zero
        // dimension, so each side is raised to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Missing parent folders are created. The quality value of 100 has no effect on PNG, which
        // is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
