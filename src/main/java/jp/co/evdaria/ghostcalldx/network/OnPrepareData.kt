/*
 * Callback pair that signals success or failure, with no data attached.
 */
package jp.co.evdaria.ghostcalldx.network

interface OnPrepareData {
    fun onSuccess()
    fun onFail()
}
