/*
 * Runs one HTTP GET or POST request per execute() call and delivers the outcome to an
 * HttpConnectionHandler as a Message whose Bundle carries a success flag, an error string resource
 * id and a serialized result map. Callers configure the connection through the constructor and
 * setters (handler, BASIC auth, POST fields) before calling execute(), which starts an inner
 * HttpTask. HttpTask prepares an optional 10-second timeout and a response handler in
 * onPreExecute, builds and sends the request in doInBackground, and packages the result in
 * onPostExecute. The stages share state through the outer instance: the response handler fills
 * mResultMap, and any failure sets mErrMsgCode, which onPostExecute reads to decide success.
 */
package jp.co.evdaria.ghostcalldx.network

import android.net.ParseException
import android.net.Uri
import android.os.Bundle
import android.os.Message

import com.google.firebase.perf.network.FirebasePerfHttpClient

import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.UnsupportedEncodingException
import java.net.URI

import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.loader.MyLoader
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener
import jp.co.evdaria.ghostcalldx.util.DebugHelper
import jp.co.evdaria.ghostcalldx.util.GCUtils

import kotlinx.coroutines.Job

import org.apache.http.HttpStatus
import org.apache.http.NameValuePair
import org.apache.http.auth.AuthScope
import org.apache.http.auth.UsernamePasswordCredentials
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.ResponseHandler
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.EntityUtils

/**
 * サーバとの通信を行う処理のベースクラス
 * HTTP取得、エラー処理まで出来てます
 */

abstract class BaseConnection {

    companion object {
        /**
         * Keys under which the response handler stores results in mResultMap; they match the
         * literal strings used there.
         */
        const val KEY_PATH_ZIP = "PATH_ZIP"
        const val KEY_BITMAP = "BITMAP"

        /**
         * Values for the constructor's requestMethod; doInBackground rejects any other value with
         * ERR_HTTP_INVALID_REQMETHOD.
         */
        const val REQ_TYPE_HTTP_GET	= 0
        const val REQ_TYPE_HTTP_POST = 1

        /**
         * Values for responseMethod, used only on a 200 reply: TEXT and JSON keep the body as a
         * String, BITMAP and ZIP keep it as a byte array under "BITMAP", and ZIP_LARGE streams it
         * to mSaveFilePath. An unknown value leaves the map empty but still counts as success.
         */
        const val RES_TYPE_TEXT  		= 0
        const val RES_TYPE_JSON  	    = 1
        const val RES_TYPE_BITMAP  	= 2
        const val RES_TYPE_ZIP		= 3
        const val RES_TYPE_ZIP_LARGE	= 4

        /** リクエストの際のエンコード方式  */
        const val REQUEST_ENC = "UTF-8"
        /** レスポンスの際のエンコード方式  */
        const val RESPONSE_ENC = "UTF-8"

        /** 認証について処理を行う場合はtrue  */
        private const val AUTH_CHECK = true
    }

    /** 利用するBASIC認証の有無  */
    private var mAvailBasicAuth: Boolean = false
    /** 接続先のURI  */
    private var mUri: String
    /** HTTPリクエスト結果を操作するハンドラ  */
    var mHandler: HttpConnectionHandler? = null
    /** 結果を保存するためのマップ  */
    protected var mResultMap: HashMap<String, Any>? = null
    /** BASIC認証の際に使う情報  */
    private var mName: String? = null
    private var mPass: String? = null

    /**
     * Form fields for POST requests, sent in the order they were added; GET requests do not use
     * them.
     */
    private var mPostParams:ArrayList<NameValuePair>? = null

    private var mParams:HashMap<String, String>? = null

    /**
     * String resource id of the error met while building, sending or reading the request; 0 means
     * no error, and onPostExecute treats any nonzero value as failure whatever doInBackground
     * returned.
     */
    private var mErrMsgCode: Int = 0

    private val mTag = "BaseConnection"

    /**
     * Hold REQ_TYPE_* and RES_TYPE_* values; neither is checked until the task runs.
     */
    private var mRequestMethod: Int
    private var mResponseMethod: Int

    /**
     * Destination file used only by RES_TYPE_ZIP_LARGE; only the four-argument constructor sets
     * it.
     */
    private var mSaveFilePath: String? = null

    constructor(uri: String, requestMethod: Int, responseMethod: Int) {
        mUri = uri
        DebugHelper.log(mTag, "CallAPI >>> URI : $mUri")

        mRequestMethod = requestMethod
        mResponseMethod = responseMethod
        // Starts with an empty list so addPostParam can add fields straight away.
        mPostParams = ArrayList<NameValuePair>()
    }

    constructor(uri: String, requestMethod: Int, responseMethod: Int, savePath: String?) {
        mUri = uri
        DebugHelper.log(mTag, "CallAPI_2 >>> URI : $mUri")

        mRequestMethod = requestMethod
        mResponseMethod = responseMethod
        mSaveFilePath = savePath
        mPostParams = ArrayList<NameValuePair>()
    }

    /**
     * BASIC認証のあるサイトにアクセスする場合はtrueにしてください。
     * @param available BASIC認証が必要な場合はtrue
     */
    fun setAvailableBASICAuth(available: Boolean) {
        mAvailBasicAuth = available
    }

    /**
     * 通信の状況を受け取るハンドラーを設定します。
     * @param handler 呼び出し元のハンドラ
     */
    fun setHandler(handler: HttpConnectionHandler) {
        mHandler = handler
    }

    /**
     * BASIC認証を行う場合に必要な情報を受け取るための関数です。
     * @param name
     * @param pass
     */
    fun setBASICAuthInfo(name: String, pass: String) {
        mName = name
        mPass = pass
    }

    fun addPostParam(post_name:String, post_value:String){
        // Duplicate names are kept as separate fields; for example, adding ("id", "a b") yields
        // the form body id=a+b once encoded.
        mPostParams?.add(BasicNameValuePair(post_name, post_value))
    }

    /**
     * 通信のタスクを実行します。
     */
    @JvmOverloads
    fun execute(isHandleTimeout:Boolean = false){
        // Each call builds a new HttpTask, so setters must be called before this; results arrive
        // only through mHandler, and if it is null the outcome is dropped.
        HttpTask(isHandleTimeout).execute()
    }


    /**
     * Runs one request: execute() calls onPreExecute directly, then hands itself to MyLoader,
     * while doInBackground and onPostExecute read and write the outer connection's fields.
     */
    inner class HttpTask(private var isHandleTimeout:Boolean = false) : LoaderListener<Unit, Int>() {

        private val mTag = "HttpTask"

        /**
         * Built in onPreExecute and used by doInBackground, so onPreExecute must run first or this
         * lateinit field is unset.
         */
        private lateinit var response_handler: ResponseHandler<Void>

        private val myLoader = MyLoader()
        var job:Job? = null
        /**
         * Delayed job that reports a connect error if the request runs too long; onPostExecute
         * cancels it.
         */
        private var taskTimeout:Job? = null

        private fun setupTimeoutTask(){

            try {
                // Fires after 10000 ms unless cancelled, cancelling the request job and sending
                // the same Bundle shape as onPostExecute's failure path, with ERR_HTTP_CONNECT as
                // the code.
                taskTimeout = myLoader.startDelay(10000L) {
                    DebugHelper.log(mTag, "TimeoutTask")
                    try {
                        job?.cancel()
                        val outmsg = Message()
                        val outstate = Bundle()

                        outstate.putBoolean("http_success", false)
                        outstate.putInt("http_response", R.string.ERR_HTTP_CONNECT)

                        outstate.putByteArray("RESULTMAP", null)
                        outmsg.setData(outstate)
                        mHandler?.handleMessage(outmsg)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun execute(){
            onPreExecute()
            // Keeps the Job returned by MyLoader so the timeout task can cancel it.
            job = myLoader.startJob(this)
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            val outmsg = Message()
            val outstate = Bundle()

            // Success is judged only by mErrMsgCode, so an error set inside the response handler,
            // where doInBackground still returns 0, is reported here as a failure.
            if (mErrMsgCode != 0) {
                DebugHelper.log("HTTPDEBUG", "onPostExecute>>>http_success>>>false")
                outstate.putBoolean("http_success", false)
                outstate.putInt("http_response", mErrMsgCode)
                outstate.putByteArray("RESULTMAP", null)
            } else {
                DebugHelper.log("HTTPDEBUG", "onPostExecute>>>http_success>>>true")
                outstate.putBoolean("http_success", true)
                outstate.putInt("http_response", 0)
                // RESULTMAP is a Java-serialized HashMap that the receiver must read back with
                // ObjectInputStream to get TEXT, JSON, BITMAP or PATH_ZIP. If serialization
                // throws, buf stays null while http_success is still true.
                var buf: ByteArray? = null
                try {
                    // オブジェクトのシリアル化をするためのoutputStream
                    val byteOut = ByteArrayOutputStream()
                    // 書き込み
                    val s = ObjectOutputStream(byteOut)
                    s.writeObject(mResultMap)
                    // バイト配列に変換
                    buf = byteOut.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                    DebugHelper.log("HTTPDEBUG", "onPostExecute>>>Exception")
                }

                outstate.putByteArray("RESULTMAP", buf)
            }

            outmsg.setData(outstate)

            // Cancels the pending timeout before notifying, so a request that finishes within 10
            // seconds does not also get the timeout failure message.
            taskTimeout?.cancel()
            mHandler?.handleMessage(outmsg)
        }

        private fun onPreExecute(){
            if (isHandleTimeout) {
                setupTimeoutTask()
            }

            // Called with each response the client receives; it records results or an error code
            // in the outer fields instead of returning a value, which is why it ends with null.
            response_handler =
                    ResponseHandler<Void> { response ->
                        val status = response.statusLine
                        val statusCode = status.statusCode

                        val s = response.entity.toString()
                        DebugHelper.log("HTTPDEBUG", "レスポンスコード： $statusCode")
                        // Only 200 reads the body; 400, 404, 500 and 503 map to their own error
                        // strings, and any other code, such as 201 or 403, becomes
                        // ERR_HTTP_CONNECT.
                        when (statusCode) {
                            HttpStatus.SC_OK -> {
                                DebugHelper.log("HTTPDEBUG", "レスポンス取得に成功")
                                // Read failures are mapped by type: IOException to ERR_HTTP_IO,
                                // android.net.ParseException to ERR_HTTP_PROTOCOL, and anything
                                // else, including the NullPointerException from a missing save
                                // path, to ERR_HTTP_ILLEGAL_ARGUMENT.
                                try {
                                    val entity = response.entity
                                    // A fresh map is made for every 200 reply, replacing any
                                    // earlier result held by this connection.
                                    mResultMap = HashMap<String, Any>()
                                    when (mResponseMethod) {
                                        RES_TYPE_TEXT -> {
                                            val text = EntityUtils.toString(entity, RESPONSE_ENC)
                                            mResultMap!!["TEXT"] = text
                                        }
                                        RES_TYPE_JSON -> {
                                            val json = EntityUtils.toString(entity, RESPONSE_ENC)
                                            mResultMap!!["JSON"] = json
                                        }
                                        RES_TYPE_BITMAP -> {
                                            val inputStream = entity.content
                                            val bais = ByteArrayOutputStream()
                                            // Copies the body in reads of at most 16 * 1024 =
                                            // 16384 bytes, so a 40000-byte body takes at least
                                            // three reads before read returns -1.
                                            val dataSize = 16 * 1024
                                            val buf = ByteArray(dataSize)
                                            var readSize = 0
                                            while (inputStream.read(buf, 0, dataSize).also { readSize = it } != -1) {
                                                bais.write(buf, 0, readSize)
                                            }
                                            bais.flush()
                                            mResultMap!!["BITMAP"] = bais.toByteArray()
                                        }
                                        RES_TYPE_ZIP -> {
                                            val inputStream2 = entity.content
                                            val bais2 = ByteArrayOutputStream()
                                            val dataSize2 = 16 * 1024
                                            val buf2 = ByteArray(dataSize2)
                                            var readSize2 = 0
                                            while (inputStream2.read(buf2, 0, dataSize2).also { readSize2 = it } != -1) {
                                                bais2.write(buf2, 0, readSize2)
                                            }
                                            bais2.flush()
                                            // ZIP bytes are stored under the same "BITMAP" key as
                                            // images, so the receiver reads them with KEY_BITMAP.
                                            mResultMap!!["BITMAP"] = bais2.toByteArray()
                                        }
                                        RES_TYPE_ZIP_LARGE -> {
                                            val inputStream2 = entity.content
                                            // Requires a save path from the four-argument
                                            // constructor; a null path throws here and is caught
                                            // below, which sets an error code.
                                            FileOutputStream(mSaveFilePath!!).use { fis ->
                                            val dataSize2 = 16 * 1024
                                            val buf2 = ByteArray(dataSize2)
                                            var readSize2 = 0
                                            while (inputStream2.read(buf2, 0, dataSize2).also { readSize2 = it } != -1) {
                                                fis.write(buf2, 0, readSize2)
                                            }
                                            fis.flush()
                                            }
                                            // Only the path goes into the map, so the file
                                            // contents are not serialized into RESULTMAP.
                                            mResultMap!!["PATH_ZIP"] = mSaveFilePath!!
                                        }
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    mErrMsgCode = R.string.ERR_HTTP_IO
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                    mErrMsgCode = R.string.ERR_HTTP_PROTOCOL
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT
                                }

                            }
                            HttpStatus.SC_BAD_REQUEST -> {
                                DebugHelper.log("HTTPDEBUG", "400 Bad Request")
                                mErrMsgCode = R.string.ERR_HTTP_STAT_400
                            }
                            HttpStatus.SC_NOT_FOUND -> {
                                DebugHelper.log("HTTPDEBUG", "404 Not Found")
                                mErrMsgCode = R.string.ERR_HTTP_STAT_404
                            }
                            HttpStatus.SC_INTERNAL_SERVER_ERROR -> {
                                DebugHelper.log("HTTPDEBUG", "400 Bad Request")
                                mErrMsgCode = R.string.ERR_HTTP_STAT_500
                            }
                            HttpStatus.SC_SERVICE_UNAVAILABLE -> {
                                DebugHelper.log("HTTPDEBUG", "400 Bad Request")
                                mErrMsgCode = R.string.ERR_HTTP_STAT_503
                            }
                            else -> {
                                DebugHelper.log("HTTPDEBUG", "400 Bad Request")
                                mErrMsgCode = R.string.ERR_HTTP_CONNECT
                            }
                        }
                        null
                           }

        }

        override fun doInBackground(vararg params: Unit?): Int {
            GCUtils.enableSSLSupport()

            // Becomes 0 when the request was sent and answered, and -1 when it could not be built
            // or sent; errors found while reading the response do not change it.
            var result = 0
            val request: HttpUriRequest
            DebugHelper.log("HTTPDEBUG", "START")

            // For GET, the whole mUri goes into the builder's path and POST fields are not sent;
            // Uri.decode then undoes the percent-encoding the builder applies to characters such
            // as ':', so uri_str is mUri plus any query string.
            if (mRequestMethod == REQ_TYPE_HTTP_GET) {
                val _uri = Uri.Builder()
                _uri.path(mUri)

                mParams?.forEach {
                    _uri.appendQueryParameter(it.key, it.value)
                }

                var uri_str = Uri.decode(_uri.build().toString())

                try {
                    DebugHelper.log("ConnectToServer", "GetMethod >>> URI : $uri_str")
                    // HttpGet throws IllegalArgumentException for a string that is not a valid
                    // URI, which ends the task with ERR_HTTP_ILLEGAL_ARGUMENT.
                    request = HttpGet(uri_str)

                } catch (e: Exception) {
                    e.printStackTrace()
                    mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT
                    return -1
                }

            } else if (mRequestMethod == REQ_TYPE_HTTP_POST) {
                val _uri: URI
                try {
                    // A URISyntaxException here ends the task with ERR_HTTP_INVALID_URL before any
                    // connection is opened.
                    _uri = URI(mUri)
                    DebugHelper.log("HTTPDEBUG", "URL OK")
                } catch (e: Exception) {
                    e.printStackTrace()
                    mErrMsgCode = R.string.ERR_HTTP_INVALID_URL
                    return -1
                }


                try {
                    val post = HttpPost(_uri)

                    request = post
                    // Encodes mPostParams as an application/x-www-form-urlencoded body in UTF-8;
                    // an empty list sends an empty body.
                    post.setEntity(UrlEncodedFormEntity(mPostParams!!, REQUEST_ENC))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT
                    return -1
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    mErrMsgCode = R.string.ERR_HTTP_INVALID_ENCCODE
                    return -1
                }

            } else {
                mErrMsgCode = R.string.ERR_HTTP_INVALID_REQMETHOD
                return -1
            }


            // A new client is made for each request and shut down at the end, so connections and
            // credentials do not carry over between executions.
            val client = DefaultHttpClient()
            // Allows 5000 ms to establish the connection; the optional 10-second task timeout runs
            // separately from this limit.
            client.getParams().setParameter("http.connection.timeout",  5000)

            if (AUTH_CHECK) {
                if (mAvailBasicAuth) {
                    // BASIC auth with a missing name or password fails before sending, with
                    // ERR_HTTP_BASICAUTH_INFO.
                    if (mName == null || mPass == null) {
                        mErrMsgCode = R.string.ERR_HTTP_BASICAUTH_INFO
                        return -1
                    }

                    val host = request.uri.host
                    // port is -1 when the URI has no explicit port, and AuthScope treats -1 as any
                    // port, so the credentials then apply to every port on that host.
                    val port = request.uri.port

                    DebugHelper.log("ConnectToServer", "Host: $host, Port: $port")
                    DebugHelper.log("ConnectToServer", "Name: $mName, Pass: ****")

                    val credial = UsernamePasswordCredentials(mName, mPass)
                    val scope = AuthScope(host, port)
                    client.getCredentialsProvider().setCredentials(scope, credial)
                }
            }

            DebugHelper.log("HTTPDEBUG", "REQUEST START")
            try {
                result = 0
                // The client passes the response to response_handler before returning;
                // ClientProtocolException is caught ahead of IOException, its superclass, so
                // protocol errors get their own code.
                FirebasePerfHttpClient.execute(client, request, response_handler)
            } catch (e: ClientProtocolException) {
                e.printStackTrace()
                result = -1
                DebugHelper.log("HTTPDEBUG", "ClientProtocolException >>> URI : " + request.uri)
                mErrMsgCode = R.string.ERR_HTTP_PROTOCOL
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                result = -1
                DebugHelper.log("HTTPDEBUG", "IllegalStateException >>> URI : " + request.uri)
                mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_STATE
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                result = -1
                DebugHelper.log("HTTPDEBUG", "IllegalArgumentException >>> URI : " + request.uri)
                mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT
            } catch (e: IOException) {
                e.printStackTrace()
                result = -1
                DebugHelper.log("HTTPDEBUG", "IOException >>> URI : " + request.uri)
                mErrMsgCode = R.string.ERR_HTTP_IO
            } catch (e: Exception) {
                e.printStackTrace()
                result = -1
                DebugHelper.log("HTTPDEBUG", "OtherException >>> URI : " + request.uri)
                mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT
            }

            DebugHelper.log("HTTPDEBUG", "Result >>> : $result")
            // Reached after both success and every catch, so the client's connections are released
            // however the request ended.
            client.getConnectionManager().shutdown()
            return result
        }
    }


}
