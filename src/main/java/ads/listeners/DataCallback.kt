/*
 * Generic callback that receives one untyped, possibly null, result.
 */
package ads.listeners

interface DataCallback {
    fun onData(data: Any?)
}
