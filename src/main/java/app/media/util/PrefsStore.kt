package app.media.util

import android.content.Context
import android.content.SharedPreferences

/** The SDK's preference files. */
class PrefsStore {
    companion object {
        fun getSharedPreferences(context: Context, file: String): SharedPreferences =
            context.getSharedPreferences(file, Context.MODE_PRIVATE)

        /** A String value of a preference file (type 0); the default when it has none. */
        fun getString(context: Context, type: Int, file: String, key: String, default: String?): Any? =
            getSharedPreferences(context, file).getString(key, default)

        fun setString(context: Context, type: Int, file: String, key: String, value: String?) {
            getSharedPreferences(context, file).edit().putString(key, value).apply()
        }
    }
}
