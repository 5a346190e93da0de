/*
 * Reads the container name and start position from the composed config's nested "type" map.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

class NativeAdConfigHelper(private val composedObject: Map<String, Any>) {
    fun containerType(): String? {
        return (composedObject["type"] as? Map<*, *>)?.get("name")?.toString()
    }
    /**
     * Falls back to AdPosition(0, 0) when absent.
     */
    fun containerStartPosition(): AdPosition {
        return ((composedObject["type"] as? Map<*, *>)?.get("startPosition") as? AdPosition)?.copy() ?: AdPosition(0, 0)
    }
}
