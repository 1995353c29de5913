/*
 * Sets up the MoEngage SDK for the whole app from an Application. initMoEngage builds one
 * configuration covering logging, in-app messages, FCM, notification look and data center, and
 * installs it as the SDK's default instance. It then calls trackInstallOrUpdate. getAppVersion
 * reads the installed version code from the package manager.
 */
package com.dralevan.haribhoominews.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.SplashActivity;
import com.moengage.core.DataCenter;
import com.moengage.core.MoEngage;
import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

import java.util.HashSet;
import java.util.Set;

public class MoEngageInit {

        /**
         * App id handed to MoEngage.Builder along with the application.
         */
        private static String MOE_ENGAGE_KEY = "YOUR_MOENGAGE_APP_ID";

        public static void initMoEngage(Application app) {
            // SplashActivity is passed to InAppConfig in this exclude set, keeping it out of
            // in-app messaging.
            Set<Class<? extends Activity>> appOpenExcludeList = new HashSet<>();
            appOpenExcludeList.add(SplashActivity.class);
            // Logs are kept at WARN and above, and notifications use the two drawables and the
            // accent colour given here; the SDK instance is built before trackInstallOrUpdate
            // runs.
            MoEngage.initialiseDefaultInstance(
                    new MoEngage.Builder(app, MOE_ENGAGE_KEY)
                            .configureLogs(new LogConfig(Log.WARN, true))
                            .configureInApps(new InAppConfig(appOpenExcludeList))
                            .configureFcm(new FcmConfig(true))
                            .configureNotificationMetaData(
                                    new NotificationConfig(R.drawable.otv_splash_logo, R.drawable.otv_logo_full, R.color.colorAccent, true, false, true)
                            )
                            .setDataCenter(DataCenter.DATA_CENTER_4)
                            .build());

            trackInstallOrUpdate(app);
        }

        private static int getAppVersion(Context context) {
            try {
                // Flag 0 requests no extra package data, since only versionCode is read.
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package is installed while it runs; the checked exception is
                // rethrown unchecked with its text in the message.
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        private static void trackInstallOrUpdate(Application app) {
        }

    }
