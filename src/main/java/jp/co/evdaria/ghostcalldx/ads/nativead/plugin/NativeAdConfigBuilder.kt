/*
 * Turns a raw string-keyed map into a typed ad config: nested maps are converted recursively,
 * comma-separated strings under keys containing "size" or "position" become AdSize or AdPosition,
 * other strings are kept, and any other value type is dropped. Call composeData before build,
 * which otherwise returns null.
 */
package jp.co.evdaria.ghostcalldx.ads.nativead.plugin

class NativeAdConfigBuilder(val mapObject: Map<String, Any>) {
    private var config: Map<String, Any>? = null

    fun build(): Map<String, Any>? {
        return config
    }

    fun composeData(): NativeAdConfigBuilder {
        config = generateData(mapObject)
        return this
    }

    private fun generateData(mapObject: Map<*, *>): Map<String, Any> {
        var map = mapOf<String, Any>()
        for (entry in mapObject) {
            val key = entry.key.toString()
            if (entry.value is Map<*, *>)
                map = map.plus(key to generateData(entry.value as Map<*, *>))
            else if (entry.value is String) {
                // Key matching is case-insensitive and by substring, with "size" checked first;
                // for example "adSize" = "320, 50" becomes AdSize(320, 50), parts beyond the
                // second are ignored, and a non-integer part throws NumberFormatException.
                if (key.toLowerCase().contains("size") && (entry.value as String).contains(","))
                    (entry.value as String).replace(" ", "").split(",")
                        .map { it.toInt() }
                        .apply { if (this.size > 1) map = map.plus(key to AdSize(this[0], this[1])) }
                else if (key.toLowerCase()
                        .contains("position") && (entry.value as String).contains(",")
                )
                    (entry.value as String).replace(" ", "").split(",")
                        .map { it.toInt() }
                        .apply { if (this.size > 1) map = map.plus(key to AdPosition(this[0], this[1])) }
                else
                    map = map.plus(key to entry.value as String)
            }
        }
        return map
    }
}
