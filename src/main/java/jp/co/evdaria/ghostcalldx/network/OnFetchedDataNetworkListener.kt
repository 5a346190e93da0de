/*
 * Callback pair that reports either a downloaded file's absolute path or a failure.
 */
package jp.co.evdaria.ghostcalldx.network

interface OnFetchedDataNetworkListener {
    fun onSuccess(fileDataFetchedPath: String)
    fun onFailed()
}
