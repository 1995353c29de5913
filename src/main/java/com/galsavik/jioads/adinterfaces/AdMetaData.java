/*
 * Wraps the raw AdParameters text of a VAST creative; AdBreakConfig builds it from the element's
 * trimmed text, and toString returns that text unchanged.
 */
package com.galsavik.jioads.adinterfaces;

/** What the SDK tells the app about a playing ad. */
public class AdMetaData {

    /** The AdParameters a VAST creative hands to the app, as the VAST gives them. */
    public static class AdParams {
        private final String value;

        public AdParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
