package com.dralevan.haribhoominews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.news.NewsBackend;

/**
 * The README's start command: starts the news back end's stand-in, launches the app from its launcher
 * activity, prints the visible text of the screen it reaches and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        NewsBackend backend = new NewsBackend();
        backend.start(0);
        System.setProperty(AppController.BACKEND_SETTING, backend.url());
        try {
            MainActivity main = AppRun.start();
            AppRun.waitFor(() -> main.binding.getRoot().findViewById(R.id.rvHome) != null
                    && ((androidx.recyclerview.widget.RecyclerView) main.binding.getRoot().findViewById(R.id.rvHome))
                    .getChildCount() > 0);
            System.out.println("---- " + main.getClass().getSimpleName() + " ----");
            System.out.print(AppRun.visibleText(main.getWindow().getDecorView()));
            File png = new File("target/screenshots/home.png");
            AppRun.screenshot(main, png);
            System.out.println("---- screenshot: " + png.getAbsolutePath());
        } finally {
            System.clearProperty(AppController.BACKEND_SETTING);
            backend.stop();
        }
    }
}
