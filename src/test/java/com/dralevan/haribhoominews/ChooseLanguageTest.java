/*
 * Walks the language switch end to end. The toolbar item finishes the main screen and opens
 * ChooseLanguage. Picking an option and pressing Next stores the choice under app_lang and starts
 * a fresh main screen, whose locale, English flag and navigation labels are then checked. The
 * second test checks the start-up rule directly: it writes app_lang, applies
 * LocaleManager.setLocale and reruns AppController.onCreate.
 */
package com.dralevan.haribhoominews;

import static com.dralevan.haribhoominews.AppRun.find;
import static com.dralevan.haribhoominews.AppRun.open;
import static com.dralevan.haribhoominews.AppRun.toolbarItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralevan.haribhoominews.utils.LocaleManager;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language choice from the home toolbar, and the rule that turns the stored choice into a locale. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageTest {

    @Test
    public void choosingOdiaThenEnglishRestartsTheAppInThatLanguage() throws Exception {
        try (AppRun app = new AppRun()) {
            // Odia is chosen first, so the later English choice proves the switch works in both
            // directions within one process.
            MainActivity odia = choose(app.start(), R.id.tvOdia);
            assertEquals("odia", ReadWriteFromSP.readStringFromSP(odia, "app_lang"));
            assertFalse(AppController.isIsEnglish());
            assertEquals("or", language(odia));
            // The bottom bar label is found by its localized text, which proves the new screen's
            // resources use the Odia locale.
            assertNotNull(find(odia.binding.navView, "ମୂଳପୃଷ୍ଠା"));

            MainActivity english = choose(odia, R.id.tvEnglish);
            assertEquals("english", ReadWriteFromSP.readStringFromSP(english, "app_lang"));
            assertTrue(AppController.isIsEnglish());
            assertEquals("en", language(english));
            assertNotNull(find(english.binding.navView, "Home"));
        }
    }

    @Test
    public void theStoredLanguageDecidesTheLocaleAndTheLanguageFlagAtStart() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        ReadWriteFromSP.writeToSP(app, "app_lang", "odia");
        // The stored value "odia" yields the locale language "or", and "english" yields "en".
        assertEquals("or", language(LocaleManager.setLocale(app)));
        // onCreate is called again by hand to reread the stored choice, as a fresh start of the
        // process would.
        app.onCreate();
        assertFalse(AppController.isIsEnglish());
        ReadWriteFromSP.writeToSP(app, "app_lang", "english");
        assertEquals("en", language(LocaleManager.setLocale(app)));
        app.onCreate();
        assertTrue(AppController.isIsEnglish());
    }

    private static MainActivity choose(MainActivity main, int option) {
        // The toolbar item finishes the main screen, so the language screen is opened from the
        // intent that the finishing main screen started.
        toolbarItem(main, R.id.action_change_language);
        assertTrue(main.isFinishing());
        ChooseLanguage screen = open(main, ChooseLanguage.class);
        // Clicking an option only selects it; the Next button commits the choice and starts the
        // main screen again.
        screen.findViewById(option).performClick();
        screen.findViewById(R.id.tvNext).performClick();
        return open(screen, MainActivity.class);
    }

    private static String language(Context context) {
        // Returns the first locale in the context's configuration. An activity's resources carry
        // the locale that was in force when the activity was created.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
