/*
 * Describes an ad failure as a fixed enum type, which carries the numeric code and the title, plus
 * an optional free-text description set after creation. Instances come only from create, and
 * getErrorCode and getErrorTitle read through to the type.
 */
package com.galsavik.jioads.adinterfaces;

/** Why an ad spot got no ad or could not show it: a type with its code and title, and a description. */
public class JioAdError {

    /**
     * Codes run from 1001 to 1010 in declaration order; the title is the readable label used by
     * toString.
     */
    public enum JioAdErrorType {
        ERROR_NOFILL(1001, "No Fill"),
        ERROR_NETWORK_ERROR(1002, "Network Error"),
        ERROR_PARSING(1003, "Ad Response Parsing Error"),
        ERROR_MANDATORY_PARAM_MISSING(1004, "Mandatory Parameter Missing"),
        ERROR_TIMEOUT(1005, "Timeout"),
        ERROR_RENDITION_ERROR(1006, "Rendition Error"),
        ERROR_PLAYER_PREPARATION_FAILED(1007, "Player Preparation Failed"),
        ERROR_FETCHING_ADVID(1008, "Advertising Id Not Available"),
        ERROR_FETCHING_UID(1009, "Subscriber Id Not Available"),
        ERROR_FETCHING_ADVID_OR_UID(1010, "Advertising Id Or Subscriber Id Not Available");

        private final int errorCode;
        private final String errorTitle;

        JioAdErrorType(int errorCode, String errorTitle) {
            this.errorCode = errorCode;
            this.errorTitle = errorTitle;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorTitle() {
            return errorTitle;
        }
    }

    private final JioAdErrorType errorType;
    /**
     * Not final and not set at construction: it stays null until setErrorDescription, and toString
     * leaves it out while null.
     */
    private String errorDescription;

    private JioAdError(JioAdErrorType errorType) {
        this.errorType = errorType;
    }

    public static JioAdError create(JioAdErrorType errorType) {
        return new JioAdError(errorType);
    }

    public JioAdErrorType getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorType.getErrorCode();
    }

    public String getErrorTitle() {
        return errorType.getErrorTitle();
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        // Example: ERROR_NETWORK_ERROR with the description "timed out" gives "1002 Network Error:
        // timed out"; with no description it gives "1002 Network Error".
        return getErrorCode() + " " + getErrorTitle() + (errorDescription == null ? "" : ": " + errorDescription);
    }
}
