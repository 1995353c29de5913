/*
 * Callbacks for an ad's start, progress, visibility changes and end.
 */
package ads.listeners

interface AdProgressListener {
    fun onAdStart()
    fun onProgress(totalDuration: Long, progress: Long)
    fun onVisibilityChanged(shouldDisplay: Boolean)
    fun onAdEnd()
}
