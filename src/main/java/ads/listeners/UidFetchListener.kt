/*
 * A single callback with no arguments; it carries no result of the fetch.
 */
package ads.listeners

/**
 * Waits on UidFetchController.startUidFetchHandler: told once when the advertising id and UID
 * fetch has finished or its two-second wait has run out.
 */
interface UidFetchListener {
    fun onUidFetchComplete()
}
