/*
 * Stand-in for MoEngage's log setting (see com.moengage.core.MoEngage).
 */
package com.moengage.core.config;

public class LogConfig {

    public final int level;
    public final boolean isEnabledForReleaseBuild;

    public LogConfig(int level, boolean isEnabledForReleaseBuild) {
        this.level = level;
        this.isEnabledForReleaseBuild = isEnabledForReleaseBuild;
    }
}
