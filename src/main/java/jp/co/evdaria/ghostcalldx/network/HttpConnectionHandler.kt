/*
 * Turns a Message that carries an HTTP outcome into a call to one of two abstract callbacks.
 * handleMessage reads the success flag, the status code and an optional serialized result map from
 * the message's Bundle. It swaps any bitmap bytes in the map for a decoded Bitmap, then passes the
 * code and the map to onHttpCompleted or onHttpFailed.
 */
package jp.co.evdaria.ghostcalldx.network

import android.graphics.BitmapFactory
import android.os.Message
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.util.HashMap

abstract class HttpConnectionHandler {
    fun handleMessage(msg: Message) {
        val success = msg.data.getBoolean("http_success")
        val response = msg.data.get("http_response") as Int
        var resultMap: HashMap<String, Any>? = null

        // When the byte array is absent or empty, resultMap stays null and the chosen callback
        // still runs with null.
        val rb = msg.data.getByteArray("RESULTMAP")
        if (rb != null && rb.isNotEmpty()) {
            try {
                val byteArrayInputStream = ByteArrayInputStream(rb)
                val objectInputStream = ObjectInputStream(byteArrayInputStream)
                // If the bytes fail to deserialize into a HashMap, the exception is caught and
                // resultMap stays null.
                resultMap = objectInputStream.readObject() as HashMap<String, Any>

                // Bitmap is not Serializable, so this entry arrives as raw bytes. Here it is
                // replaced in place by the decoded Bitmap, and subclasses read a Bitmap under that
                // key.
                if (resultMap.get("BITMAP") != null) {
                    val byteArray = resultMap["BITMAP"]
                    if (byteArray != null && byteArray is ByteArray)
                        resultMap["BITMAP"] = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (success) {
            onHttpCompleted(response, resultMap)
        } else {
            onHttpFailed(response, resultMap)
        }
    }

    abstract fun onHttpCompleted(response: Int, resultMap: HashMap<String, Any>?)

    abstract fun onHttpFailed(response: Int, resultMap: HashMap<String, Any>?)
}
