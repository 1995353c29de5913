/*
 * Keeps SDK-wide settings in one lazily created object; getInstance is synchronized, so concurrent
 * first calls still share a single instance.
 */
package com.galsavik.jioads.adinterfaces;

/** The SDK's process-wide settings. */
public class JioAds {

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public enum MediaType {
        IMAGE, VIDEO, AUDIO
    }

    private static JioAds instance;

    /**
     * Logging is off until setLogLevel is called.
     */
    private LogLevel logLevel = LogLevel.NONE;
    /**
     * False by default, so the UID service is on unless the app turns it off.
     */
    private boolean uidServiceDisabled;

    public static synchronized JioAds getInstance() {
        if (instance == null) {
            instance = new JioAds();
        }
        return instance;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isUidServiceDisabled() {
        return uidServiceDisabled;
    }

    public void setUidServiceDisabled(boolean uidServiceDisabled) {
        this.uidServiceDisabled = uidServiceDisabled;
    }
}
