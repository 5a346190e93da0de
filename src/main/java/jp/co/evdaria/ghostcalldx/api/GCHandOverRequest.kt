/*
 * Wraps three form-encoded POST calls to one endpoint, which check, register and use a hand-over
 * for a device ID and Firebase user ID. A Retrofit instance is built from baseUrl on first use,
 * and each API interface is then created lazily from it. The public functions fill in the path,
 * move the call onto the io scheduler and return Single responses for the caller to subscribe to.
 */
package jp.co.evdaria.ghostcalldx.api

import com.squareup.moshi.Json
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.evdaria.ghostcalldx.api.apiutil.GCRetrofitUtil
import jp.co.evdaria.ghostcalldx.handover.GCHandOverConst
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

object GCHandOverRequest {
    /**
     * Read only when retrofit is first built, so it must be set before any request; changes after
     * that are ignored by the cached instance.
     */
    var baseUrl: String = "https://api.example/"
    val path = "msg"

    private val retrofit: Retrofit by lazy {
        GCRetrofitUtil.getInstance().getRetrofitInstance(baseUrl)
    }

    interface HandOverCheckStatusApi {
        /**
         * The func default names the server operation, so callers leave it out; all three
         * interfaces post to the same {path}/ URL and differ only in func and the other fields.
         */
        @FormUrlEncoded
        @POST("{path}/")
        fun handOverCheckStatus(
            @Path(value = "path") path: String,
            @Field("func") func: String = "sucessionStatus",
            @Field("fir_uid") firebaseUId: String,
            @Field("deviceID") deviceId: String
        ): Single<StatusResponse>
    }

    interface HandOverRegApi {
        @FormUrlEncoded
        @POST("{path}/")
        fun handOverReg(
            @Path(value = "path") path: String,
            @Field("func") func: String = "sucessionReg",
            @Field("deviceID") deviceId: String,
            @Field("fir_uid") firebaseUId: String,
            @Field("is_override") isOverride: Int
        ): Single<RegResponse>
    }

    interface HandOverUseApi {
        @FormUrlEncoded
        @POST("{path}/")
        fun handOverUse(
            @Path(value = "path") path: String,
            @Field("func") func: String = "sucessionUse",
            @Field("deviceID") deviceId: String,
            @Field("fir_uid") firebaseUId: String
        ): Single<UseResponse>
    }

    data class StatusResponse(
        val result: String,
        val func: String,
        @Json(name = "status_code") val statusCode: Int?,
        @Json(name = "result_code") val resultCode: Int?,
        @Json(name = "deviceId") val deviceId: String?
    )

    data class RegResponse(
        val result: String,
        val func: String,
        @Json(name = "result_code") val resultCode: Int
    )

    data class UseResponse(
        val result: String,
        val func: String,
        @Json(name = "result_code") val resultCode: Int
    )

    private val handOverCheckStatusApi: HandOverCheckStatusApi by lazy {
        retrofit.create(HandOverCheckStatusApi::class.java)
    }

    private val handOverRegApi: HandOverRegApi by lazy {
        retrofit.create(HandOverRegApi::class.java)
    }

    val handOverUseApi: HandOverUseApi by lazy {
        retrofit.create(HandOverUseApi::class.java)
    }

    /**
     * The request goes to baseUrl followed by msg/, and subscribeOn(Schedulers.io()) runs the
     * network call off the subscriber's thread.
     */
    fun handOverCheckStatus(deviceId: String, firebaseUId: String): Single<StatusResponse> =
        handOverCheckStatusApi.handOverCheckStatus(path, firebaseUId = firebaseUId, deviceId = deviceId)
            .subscribeOn(Schedulers.io())

    /**
     * isOverride is sent as its Int serverValue, not as the enum name.
     */
    fun handOverReg(deviceId: String, firebaseUId: String, isOverride: GCHandOverConst.RegApiRequestIsOverride): Single<RegResponse> =
        handOverRegApi.handOverReg(path, deviceId = deviceId, firebaseUId = firebaseUId, isOverride = isOverride.serverValue)
            .subscribeOn(Schedulers.io())

    fun handOverUse(deviceId: String, firebaseUId: String): Single<UseResponse> =
        handOverUseApi.handOverUse(path, deviceId = deviceId, firebaseUId = firebaseUId)
            .subscribeOn(Schedulers.io())
}
