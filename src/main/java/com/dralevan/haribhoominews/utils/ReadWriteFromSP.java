/*
 * Wraps SharedPreferences with typed write and read helpers. One set of overloads always uses the
 * "otv" preferences file; the other set takes the file name from the caller. Writes choose the put
 * method from the value's runtime type. Reads fall back to a fixed default when the context is
 * null, the key or file name is empty, or the key is absent. A LoginPojo is stored in "otv" as a
 * Gson JSON string, and readUserData turns it back into an object when given the same key.
 */
package com.dralevan.haribhoominews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralevan.haribhoominews.model.LoginPojo;
import com.google.gson.Gson;

public class ReadWriteFromSP {

    /**
     * Only Boolean, String, Integer, Long and LoginPojo are stored. Any other type, or a null
     * value, matches no branch, so apply() commits an empty edit and the key is left as it was.
     */
    public static void writeToSP(Context context, String key, Object value) {
        if (context == null || TextUtils.isEmpty(key)) return;

        SharedPreferences.Editor editor = context.getSharedPreferences("otv", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof LoginPojo) {
            Gson gson = new Gson();
            String json = gson.toJson(value);
            editor.putString(key, json);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this call already sees the new value.
        editor.apply();
    }

    public static String readStringFromSP(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return "";
        return context.getSharedPreferences("otv", Context.MODE_PRIVATE).getString(key, "");
    }

    public static int readIntegerFromSP(Context context, String key) {
        // Integer.MIN_VALUE is the "not set" default, which lets callers tell absence apart from a
        // stored 0. A stored Integer.MIN_VALUE reads the same as a missing key.
        if (context == null || TextUtils.isEmpty(key)) return Integer.MIN_VALUE;
        return context.getSharedPreferences("otv", Context.MODE_PRIVATE).getInt(key, Integer.MIN_VALUE);
    }

    public static long readLongFromSP(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return 0;
        return context.getSharedPreferences("otv", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static boolean readBooleanFromSP(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return false;
        return context.getSharedPreferences("otv", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Same lookup as readIntegerFromSP, but a missing key reads as 0 instead of Integer.MIN_VALUE.
     */
    public static int readIntegerFromSPWithZeroDefaultValue(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return 0;
        return context.getSharedPreferences("otv", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Returns false only for a null context or an empty file name. It returns true even when the
     * value's type matched no branch and nothing was stored. The key is not checked here.
     */
    public static boolean writeToSP(Context context, String spFilename, String key, Object value) {
        if (context == null || TextUtils.isEmpty(spFilename)) return false;

        SharedPreferences.Editor editor = context.getSharedPreferences(spFilename, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
        return true;
    }

    public static String readStringFromSP(Context context, String spFileName, String key) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(spFileName)) return "";
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Same Integer.MIN_VALUE convention as the two-argument overload, applied to the named file.
     */
    public static int readIntegerFromSP(Context context, String spFileName, String key) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(spFileName))
            return Integer.MIN_VALUE;
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, Integer.MIN_VALUE);
    }

    public static long readLongFromSP(Context context, String spFileName, String key) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(spFileName)) return 0;
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getLong(key, 0);

    }


    public static boolean readBooleanFromSP(Context context, String spFileName, String key) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(spFileName))
            return false;
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }


    /**
     * Reads only the "otv" file. It returns null when the key is missing or holds an empty string,
     * and otherwise returns the object Gson builds from the stored JSON.
     */
    public static LoginPojo readUserData(Context context, String key) {
        LoginPojo obj;
        SharedPreferences pref = context.getSharedPreferences("otv", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString(key, "");

        if (!TextUtils.isEmpty(json)) {
            obj = gson.fromJson(json, LoginPojo.class);
        } else {
            return null;
        }
        return obj;
    }


}
