/*
 * Passes its arguments unchanged to BaseConnection; unlike GCNetworkConnection, the save path is
 * non-null.
 */
package jp.co.evdaria.ghostcalldx.network

class ZipFileDownLoader(
    uri: String,
    requestMethod: Int,
    responseMethod: Int,
    savePath: String
) : BaseConnection(uri, requestMethod, responseMethod, savePath)
