/*
 * Reads and writes typed values in private SharedPreferences files named by the caller. The
 * instance's get and put only forward to the companion's getValue and putValue, so the shared
 * instance and the static calls reach the same files. Type code and value must agree, because both
 * paths cast the default or value to the type the code selects.
 */
package app.media.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's preference files. A type code selects the value type: 0 String, 1 Int, 2 Float,
 * 3 Long, 4 Boolean.
 */
class PrefsStore {

    operator fun get(context: Context, type: Int, prefName: String, key: String, default: Any?): Any? {
        return getValue(context, type, prefName, key, default)
    }

    fun put(context: Context, type: Int, prefName: String, key: String, value: Any?) {
        putValue(context, type, prefName, key, value)
    }

    companion object {
        val instance = PrefsStore()

        fun getSharedPreferences(context: Context, prefName: String): SharedPreferences {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }

        fun getValue(context: Context, type: Int, prefName: String, key: String, default: Any?): Any? {
            val prefs = getSharedPreferences(context, prefName)
            // For example, type 1 with default 0 reads getInt(key, 0). A code outside 0 to 4
            // returns the default untouched, without reading the file's value.
            return when (type) {
                0 -> prefs.getString(key, default as String?)
                1 -> prefs.getInt(key, default as Int)
                2 -> prefs.getFloat(key, default as Float)
                3 -> prefs.getLong(key, default as Long)
                4 -> prefs.getBoolean(key, default as Boolean)
                else -> default
            }
        }

        fun putValue(context: Context, type: Int, prefName: String, key: String, value: Any?) {
            val editor = getSharedPreferences(context, prefName).edit()
            when (type) {
                // Type 0 stores any value through toString and passes null on as null. The other
                // codes need a value of exactly that boxed type.
                0 -> editor.putString(key, value?.toString())
                1 -> editor.putInt(key, value as Int)
                2 -> editor.putFloat(key, value as Float)
                3 -> editor.putLong(key, value as Long)
                4 -> editor.putBoolean(key, value as Boolean)
            }
            // apply updates memory at once and writes the file in the background, so a get
            // straight after put already sees the value. An unknown type code still applies an
            // empty edit.
            editor.apply()
        }

        /** A String value of a preference file (type 0); the default when it has none. */
        fun getString(context: Context, type: Int, file: String, key: String, default: String?): Any? =
            getSharedPreferences(context, file).getString(key, default)

        fun setString(context: Context, type: Int, file: String, key: String, value: String?) {
            getSharedPreferences(context, file).edit().putString(key, value).apply()
        }
    }
}
