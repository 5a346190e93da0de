/*
 * Passes all four constructor arguments unchanged to BaseConnection, including the nullable save
 * path.
 */
package jp.co.evdaria.ghostcalldx.network

class GCNetworkConnection(
    uri: String,
    requestMethod: Int,
    responseMethod: Int,
    savePath: String?
) : BaseConnection(uri, requestMethod, responseMethod, savePath)
