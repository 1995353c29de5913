/*
 * Runs the app from the splash and waits until the home list holds at least one laid-out row. It
 * then prints every visible line of text under a header and writes a PNG of the window to
 * target/screenshots/home.png. Native graphics mode makes drawing produce real pixels, so the
 * screenshot is not blank.
 */
package com.dralevan.haribhoominews;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the news back end's stand-in, launches the app from its launcher
 * activity, prints the visible text of the screen it reaches and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            AppRun.waitFor(() -> {
                RecyclerView feed = main.findViewById(R.id.rvHome);
                // The child count only rises once rows exist, so this waits for data, not just for
                // an attached adapter as StoryRun.start does.
                return feed != null && feed.getChildCount() > 0;
            });
            System.out.println("---- " + main.getClass().getSimpleName() + " ----");
            System.out.print(AppRun.visibleText(main.getWindow().getDecorView()));
            // The path is relative to the working directory of the test run.
            File png = new File("target/screenshots/home.png");
            AppRun.screenshot(main, png);
            System.out.println("---- screenshot: " + png.getAbsolutePath());
        }
    }
}
