package player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import java.util.TimerTask

class SensorLandscapeDelayTask(private val context: Context) : TimerTask() {
    /**
     * The context must be an Activity or the cast throws. SENSOR_LANDSCAPE lets the device sensor
     * choose between the two landscape rotations.
     */
    override fun run() {
        (context as Activity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
