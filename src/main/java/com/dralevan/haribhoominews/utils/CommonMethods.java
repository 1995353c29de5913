/*
 * Small static helpers for reformatting dates, choosing the base URL by language, switching
 * locale, reading the device's Android ID and testing for a gap of more than 12 hours.
 */
package com.dralevan.haribhoominews.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dralevan.haribhoominews.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonMethods {


    public static String getFormattedDate(String oldDate, String entryFormat, String outputFormat) {

        // Returns "" when oldDate is null or empty or does not match entryFormat. Both formatters
        // use Locale.ENGLISH, so month and day names do not follow the device locale.
        String formattedDate = "";
        if (!TextUtils.isEmpty(oldDate)) {
            Date date = null;
            SimpleDateFormat outputFormatter = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(entryFormat,
                    Locale.ENGLISH);
            try {
                date = simpleDateFormat.parse(oldDate);
                outputFormatter = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
                formattedDate = outputFormatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return formattedDate;
    }


    public static String getBaseUrl() {
        return AppController.isIsEnglish() ? AppConstants.BASE_URL : AppConstants.BASE_URL_ODIA;
    }


    public static void setNewLocale(Activity activity,String language) {
        LocaleManager.setNewLocale(activity,language);
    }


    public static String getAndroidID(Context context) {
        // A null context yields "" rather than an exception.
        String deviceId = "";
        if(context!=null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static boolean isDifferenceIsGreaterThan12Hours(long skipTimeStamp){

        // 12 * 60 * 60 * 1000 = 43,200,000 ms; abs makes a timestamp 13 hours ahead count the same
        // as one 13 hours behind.
        return (Math.abs(System.currentTimeMillis() - skipTimeStamp) > 12 * 60 * 60 * 1000);

    }
}
