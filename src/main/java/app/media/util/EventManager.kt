/*
 * Keeps a process-wide singleton list of EventListener objects and broadcasts one "release" event
 * to them on teardown; release also drops the singleton, so the next getInstance builds a fresh,
 * empty manager.
 */
package app.media.util

class EventManager private constructor() {
    interface EventListener {
        fun onEvent(event: String)

    }

    private var listeners: MutableList<EventListener?>? = ArrayList()

    fun addListener(listener: EventListener) {
        if (listeners != null) {
            listeners!!.add(listener)
        }
    }

    fun removeListener(listener: EventListener?) {
        if (listeners != null) {
            listeners!!.remove(listener!!)
        }
    }

    /**
     * Notifies every non-null listener with "release" before clearing, then nulls the list so
     * later add and remove calls on this instance do nothing.
     */
    fun release() {
        if (listeners != null) {
            if (!listeners!!.isEmpty()) {
                for (listener in listeners!!) {
                    if (listener != null) {
                        listener.onEvent("release")
                    }
                }
                listeners!!.clear()
            }
        }
        listeners = null
        instance = null
    }

    companion object {
        private var instance: EventManager? = null
        fun getInstance(): EventManager? {
            if (instance == null) {
                instance = EventManager()
            }
            return instance
        }
    }
}
