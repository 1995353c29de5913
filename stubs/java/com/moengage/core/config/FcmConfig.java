/*
 * Stand-in for MoEngage's push-token setting (see com.moengage.core.MoEngage).
 */
package com.moengage.core.config;

public class FcmConfig {

    public final boolean isRegistrationEnabled;

    public FcmConfig(boolean isRegistrationEnabled) {
        this.isRegistrationEnabled = isRegistrationEnabled;
    }
}
