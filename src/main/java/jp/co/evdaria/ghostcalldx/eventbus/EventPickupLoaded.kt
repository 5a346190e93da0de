/*
 * Holds an Int pickup type and maps it to a display name through the constants in its companion.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventPickupLoaded(val pickupType: Int) {


    fun pickupTypeName(): String {
        // Codes other than 1 and 2, including UNKNOWN (0), fall through to "Unknown".
        return when (pickupType) {
            ADMOB -> "Admob"
            FACEBOOK -> "Facebook"
            else -> "Unknown"
        }
    }

    companion object {
        const val UNKNOWN = 0
        const val ADMOB = 1
        const val FACEBOOK = 2
    }
}
