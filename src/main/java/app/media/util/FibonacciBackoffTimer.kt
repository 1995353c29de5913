/*
 * Runs a repeating countdown whose length grows along a Fibonacci sequence measured in minutes.
 * Each scheduleNext call picks the next wait, replaces any pending CountDownTimer and, when time
 * runs out, clears isRunning and calls the given listener. The sequence state lives in instance
 * fields, so successive calls on one instance wait 1, 1, 2, 3, 5, 8… minutes.
 */
package app.media.util

import android.os.CountDownTimer

class FibonacciBackoffTimer {
    private var elapsedMillis: Long = 1000 // 1 sec = 1000 ms
    private val baseMinutes = 1.0
    private val maxMinutes = 1440.0 // 24 hours in minutes
    private var fiboPrev = 1.0
    private var fiboCurr = 1.0
    private var lastValue = -1.0
    var isRunning = false
        private set
    private var fiboValue = 0.0
    private var delayMillis: Long = 0
    private var timer: CountDownTimer? = null
    private var listener: FiboFinishListener? = null

    fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Schedules the next call using the Fibonacci backoff rule.
     *
     * @param packageName unused
     * @param onFiboFinish callback when timer finishes
     */
    fun scheduleNext(packageName: String, onFiboFinish: FiboFinishListener) {
        listener = onFiboFinish

        isRunning = true
        // Compute waiting time in minutes
        val waitingTimeDouble = if (lastValue == -1.0) {
            lastValue = 0.0
            baseMinutes // first time → base minutes
        } else {
            if (fiboValue == 0.0) {
                fiboValue = baseMinutes
            } else if (fiboValue < maxMinutes) {
                val next = fiboPrev + fiboCurr
                fiboValue = next
                fiboPrev = fiboCurr
                fiboCurr = next
            } else if (fiboValue == maxMinutes) {
                fiboValue = maxMinutes
            }
            fiboValue
        }

        // Converts minutes to milliseconds, so 3 minutes becomes 180000.
        delayMillis = (waitingTimeDouble * 60 * 1000).toLong()


        // Stop previous timer if running
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        // Start new timer
        if (delayMillis > 0) {
            timer = object : CountDownTimer(delayMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    elapsedMillis += 1000
                }

                override fun onFinish() {
                    elapsedMillis += 1000
                    timer = null
                    isRunning = false
                    if (onFiboFinish != null) {
                        onFiboFinish.onFiboFinished()
                    }
                }
            }.start()
        }
    }

    interface FiboFinishListener {
        fun onFiboFinished()
    }
}
