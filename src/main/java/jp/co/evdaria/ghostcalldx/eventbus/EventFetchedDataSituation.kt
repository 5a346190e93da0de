/*
 * Holds an Int character type, a success flag and a fetch reason, which default to 1, true and
 * REFRESH.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventFetchedDataSituation(
        val charaType: Int = 1,
        val isFetchedSuccess: Boolean = true,
        val reasonFetch: REASON_FETCH = REASON_FETCH.REFRESH) {

    /**
     * These are the only three fetch reasons a caller can report.
     */
    enum class REASON_FETCH {
        PLAY_PRESET, RECORDING, REFRESH
    }
}
