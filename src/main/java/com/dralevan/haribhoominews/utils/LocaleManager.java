/*
 * Turns a language name into a Locale, sets it as the JVM default, and returns a new context
 * configured with it. Callers must use the returned context, because the one they pass in keeps
 * its old configuration. setNewLocale saves the choice first, so setLocale finds it later.
 */
package com.dralevan.haribhoominews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language stored under "app_lang" ("english" or "odia") to a context's resources.
 */
public class LocaleManager {

    public static Context setLocale(Context context) {
        return updateResources(context, ReadWriteFromSP.readStringFromSP(context, "app_lang"));
    }

    public static Context setNewLocale(Activity activity, String language) {
        ReadWriteFromSP.writeToSP(activity, "app_lang", language);
        return updateResources(activity, language);
    }

    private static Context updateResources(Context context, String language) {
        // Only "odia", in any case, maps to "or"; any other value, including null, falls back to
        // "en".
        Locale locale = new Locale("odia".equalsIgnoreCase(language) ? "or" : "en");
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
