/*
 * Reaches the e-paper and settings screens through the home toolbar of a started app. The e-paper
 * test checks which address the WebView is given. The dark-mode test first toggles dark mode on
 * and checks both the stored flag and AppCompat's default night mode. It then imitates a new start
 * by resetting the mode and rerunning AppController.onCreate, checks that the setting comes back
 * and that the button shows it, and finally toggles it off.
 */
package com.dralevan.haribhoominews.ui;

import static com.dralevan.haribhoominews.AppRun.open;
import static com.dralevan.haribhoominews.AppRun.toolbarItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatDelegate;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;

/** The home toolbar's e-paper and settings items, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndEpaperTest {

    @Test
    public void ePaperOpensItsPageInTheWebView() throws Exception {
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            toolbarItem(main, R.id.action_epaper);
            WebViewActivity epaper = open(main, WebViewActivity.class);
            // The shadow records the last URL handed to loadUrl; no page is fetched.
            assertEquals("https://epaper.newsportal.example/",
                    shadowOf(epaper.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void darkModeTogglesAndStaysAfterARestart() throws Exception {
        // Screens of earlier tests in this JVM are never destroyed, and AppCompat would recreate
        // them all on a night-mode change: only this test's screens stay on its list.
        Field live = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        live.setAccessible(true);
        ((Collection<?>) live.get(null)).clear();
        try (AppRun app = new AppRun()) {
            MainActivity main = app.start();
            toolbarItem(main, R.id.action_setting);
            SettingActivity settings = open(main, SettingActivity.class);
            settings.findViewById(R.id.btnDarkMode).performClick();
            // One click both stores dark_mode as true and sets the default night mode to yes.
            assertTrue(ReadWriteFromSP.readBooleanFromSP(settings, "dark_mode"));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

            // Resetting to unspecified first means the next assert proves that onCreate restored
            // the mode from storage rather than keeping a leftover value.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            ((AppController) RuntimeEnvironment.getApplication()).onCreate(); // the next start
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // start() builds a new splash and main screen, and app.main now refers to this one.
            MainActivity again = app.start();
            toolbarItem(again, R.id.action_setting);
            settings = open(again, SettingActivity.class);
            // isActivated is the button's on state, which matches the stored choice when the
            // screen opens.
            assertTrue(settings.findViewById(R.id.btnDarkMode).isActivated());

            // A second click turns dark mode off and leaves the default mode at no.
            settings.findViewById(R.id.btnDarkMode).performClick();
            assertFalse(ReadWriteFromSP.readBooleanFromSP(settings, "dark_mode"));
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        }
    }
}
