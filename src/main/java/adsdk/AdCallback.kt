/*
 * Implementers supply a reset and register a slot or size string under a master view id.
 */
package adsdk

interface AdCallback {
    fun reset()

    fun registerAdSlot(masterAdViewId: String, adslotOrSize: String)
}
