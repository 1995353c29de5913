/*
 * Holds the SDK's fixed values: the ad request address, the playable video MIME types, the
 * publisher display sizes, the response header names and the pod variants.
 */
package com.galsavik.jioads.util;

import java.util.Arrays;
import java.util.List;

public class Constants {

    /** Address of the ad server's ad request; the setting ads.server points its scheme and host elsewhere. */
    public static final String AD_REQUEST_URL = "https://ads.example/delivery/ad";

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing an element throws
     * UnsupportedOperationException.
     */
    public static final List<String> SupportedMimeTypes = Arrays.asList(
            "video/mp4", "video/3gpp", "video/webm", "application/x-mpegurl", "application/vnd.apple.mpegurl");

    /** Sizes a publisher may ask for a dynamic display spot, in dp. */
    public enum DynamicDisplaySize {
        /**
         * Each string is width x height, the same form as companion click keys such as "300x250".
         */
        SIZE_300x250("300x250"), SIZE_300x600("300x600"), SIZE_970x250("970x250");

        private final String dynamicSize;

        DynamicDisplaySize(String dynamicSize) {
            this.dynamicSize = dynamicSize;
        }

        public String getDynamicSize() {
            return dynamicSize;
        }
    }

    /** Headers of the ad server's answer; each is named as on the wire. */
    public enum ResponseHeaderKeys {
        JIO_DATA, PGM_EXPIRY, Jio_SKIP_DURATION, Jio_AD_ORIENTATION, Jio_IM, Jio_OPEN_IN_APP, Jio_ADS_MED;

        public String getResponseHeader() {
            // The header name is the constant's own name, so renaming Jio_SKIP_DURATION changes
            // the header that is looked up.
            return name();
        }
    }

    public enum AdPodVariant {
        DEFAULT_ADPOD, INFINITE_AD_DURATION_WITH_LOOP
    }
}
