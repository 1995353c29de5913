/*
 * Stand-in for the MoEngage push/in-app SDK, which no registry here serves: the members the app calls,
 * keeping the configuration it was handed so a run can show it.
 */
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

public class MoEngage {

    /** The instance the app initialised; null until initialiseDefaultInstance runs. */
    public static MoEngage defaultInstance;

    public final Application application;
    public final String appId;
    public final LogConfig logConfig;
    public final InAppConfig inAppConfig;
    public final FcmConfig fcmConfig;
    public final NotificationConfig notificationConfig;
    public final DataCenter dataCenter;

    private MoEngage(Builder builder) {
        application = builder.application;
        appId = builder.appId;
        logConfig = builder.logConfig;
        inAppConfig = builder.inAppConfig;
        fcmConfig = builder.fcmConfig;
        notificationConfig = builder.notificationConfig;
        dataCenter = builder.dataCenter;
    }

    /**
     * Only stores the instance; the MoEngage SDK's own initialisation of tracking, push and in-app
     * messaging does not run here.
     */
    public static void initialiseDefaultInstance(MoEngage moEngage) {
        defaultInstance = moEngage;
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private LogConfig logConfig;
        private InAppConfig inAppConfig;
        private FcmConfig fcmConfig;
        private NotificationConfig notificationConfig;
        private DataCenter dataCenter;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureLogs(LogConfig config) {
            logConfig = config;
            return this;
        }

        public Builder configureInApps(InAppConfig config) {
            inAppConfig = config;
            return this;
        }

        public Builder configureFcm(FcmConfig config) {
            fcmConfig = config;
            return this;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            notificationConfig = config;
            return this;
        }

        public Builder setDataCenter(DataCenter center) {
            dataCenter = center;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
