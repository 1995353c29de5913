package app.media.util

import android.content.Context
import android.content.SharedPreferences

/** The SDK's preference files. */
class PrefsStore {
    companion object {
        fun getSharedPreferences(context: Context, file: String): SharedPreferences =
            context.getSharedPreferences(file, Context.MODE_PRIVATE)
    }
}
