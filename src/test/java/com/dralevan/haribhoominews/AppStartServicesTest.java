/*
 * Checks that launching the splash screen sets up the messaging, analytics and crash-reporting
 * libraries with the app's values, by reading their static default instances after setup. The
 * crash test logs through CustomLog, then polls the app's files directory, where Crashlytics
 * stores its reports on its own thread. It keeps polling until the logged text appears or about
 * ten seconds (100 rounds of 100 ms) have passed.
 */
package com.dralevan.haribhoominews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.CustomLog;
import com.google.firebase.FirebaseApp;
import com.moengage.core.DataCenter;
import com.moengage.core.MoEngage;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** What the app's start sets up: push and in-app messages, user analytics, crash logs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartServicesTest {

    @Test
    public void appStartConfiguresMoEngageAndWebEngage() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Read back from the static default instance that the splash's start configured.
        MoEngage moEngage = MoEngage.defaultInstance;
        assertEquals(DataCenter.DATA_CENTER_4, moEngage.dataCenter);
        assertTrue(moEngage.inAppConfig.excludedScreens.contains(SplashActivity.class));
        assertEquals(R.drawable.otv_splash_logo, moEngage.notificationConfig.smallIcon);
        assertEquals(R.color.colorAccent, moEngage.notificationConfig.notificationColor);
        assertEquals(AppConstants.YOUR_WEBENGAGE_LICENSE_CODE, WebEngage.licenseCode);
    }

    @Test
    public void crashLogsStayOnTheDevice() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        CustomLog.logStoryId(42L);
        CustomLog.logNonFatal(new IllegalStateException("story failed"), "StoryDetailFragment", "500 server error");

        // Crashlytics writes on its own worker, under the files of the app it was started with.
        File files = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        // kept starts empty so the loop runs at least once. Each round rereads every file, so text
        // split across several files is still found.
        String kept = "";
        for (int i = 0; i < 100 && !kept.contains("story failed"); i++) {
            Thread.sleep(100);
            kept = readAll(files);
        }
        // The failure message is the whole text read, which shows what was on disk.
        assertTrue(kept, kept.contains("story failed") && kept.contains("E/StoryDetailFragment:500 server error")
                && kept.contains("story_id"));
    }

    private static String readAll(File dir) throws IOException {
        StringBuilder text = new StringBuilder();
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            for (Path path : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // ISO-8859-1 maps every byte to one character, so binary or half-written files
                // never fail to decode, and ASCII text survives unchanged.
                text.append(new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1));
            }
        }
        return text.toString();
    }
}
