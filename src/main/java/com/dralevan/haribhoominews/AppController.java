/*
 * Sets up the app-wide libraries and the local store once per process in onCreate. After that it
 * serves as a static access point: getInstance returns the object stored there, and
 * getRequestQueue builds the shared Volley queue on first use. The language flags are read from
 * preferences at start-up and kept in static fields that screens read and change later.
 * getInstance gives null before onCreate has run.
 */
package com.dralevan.haribhoominews;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dralevan.haribhoominews.notification.MoEngageInit;
import com.dralevan.haribhoominews.utils.AppConstants;
import com.dralevan.haribhoominews.utils.NewDBAdapter;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.webengage.sdk.android.WebEngage;

/**
 * The application: one Volley queue for every screen, the opened bookmark store, the language and
 * deep-link flags, and the start-up set-up of the libraries the screens use.
 */
public class AppController extends Application {

    /**
     * The setting that points every news back-end request at another host (scheme, host and port,
     * e.g. a stand-in on this machine); the URLs in the code stay as written.
     */
    public static final String BACKEND_SETTING = "news.backend";

    /**
     * It is assigned and opened in onCreate, so screens use it without opening it again.
     */
    public static NewDBAdapter dbAdapter;

    private static AppController mInstance;
    private static boolean isEnglish = true;
    private static String appLanguage = "english";

    private RequestQueue mRequestQueue;
    private boolean deeplinkAlive;
    private boolean skipped;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        MoEngageInit.initMoEngage(this);
        WebEngage.engage(this, AppConstants.YOUR_WEBENGAGE_LICENSE_CODE);
        dbAdapter = new NewDBAdapter(this);
        try {
            dbAdapter.open();
        } catch (java.sql.SQLException e) {
            // If the store cannot be opened, start-up stops here instead of leaving an unopened
            // adapter for later callers.
            throw new IllegalStateException(e);
        }
        String lang = ReadWriteFromSP.readStringFromSP(this, "app_lang");
        // With no saved language the defaults stay: english, with isEnglish true. Any saved value
        // other than odia, in any letter case, keeps isEnglish true.
        if (lang != null && !lang.isEmpty()) {
            setAppLanguage(lang);
            setIsEnglish(!lang.equalsIgnoreCase("odia"));
        }
        // This is applied before any activity is created, so the first screen already uses the
        // saved theme.
        AppCompatDelegate.setDefaultNightMode(ReadWriteFromSP.readBooleanFromSP(this, "dark_mode")
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The setting is read only when the queue is first built; later changes do not affect
            // the existing queue.
            final String backend = System.getProperty(BACKEND_SETTING);
            // The regex matches the scheme and authority up to the first slash. Only that prefix
            // is replaced by the setting, and the path and query stay; a url without an http or
            // https scheme passes unchanged.
            mRequestQueue = backend == null ? Volley.newRequestQueue(getApplicationContext())
                    : Volley.newRequestQueue(getApplicationContext(),
                    new HurlStack(url -> url.replaceFirst("^https?://[^/]+", backend)));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public static boolean isIsEnglish() {
        return isEnglish;
    }

    public static void setIsEnglish(boolean english) {
        isEnglish = english;
    }

    public static void setAppLanguage(String language) {
        appLanguage = language;
    }

    public boolean isDeeplinkAlive() {
        return deeplinkAlive;
    }

    public void setDeeplinkAlive(boolean alive) {
        deeplinkAlive = alive;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
