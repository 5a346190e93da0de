/*
 * Fetches a JSON description of a special call-animation effect as a Single of
 * GCSpecialAnimInfoVO. The request path joins a fixed config directory with the caller's info
 * path, and the call is subscribed on the IO scheduler. Turning JSON into the value object is left
 * to the converter of the shared Retrofit instance.
 */
package jp.co.evdaria.ghostcalldx.api

import android.util.Log

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import jp.co.evdaria.ghostcalldx.api.apiutil.GCRetrofitUtil
import jp.co.evdaria.ghostcalldx.data.GCSpecialAnimInfoVO

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 電話着信演出アニメーション用、特殊コンテンツアニメーションサポートAPIリクエスト
 */
object GCSpecialAnimInfoRequest {

    /** 特殊コンテンツ設定ディレクトリパス */
    private val specialContentsConfigDirPath: String by lazy { specialContentsConfigDirName }

    /**
     * 特殊アニメーションJson取得APIリクエスト
     * @param specialContentInfoPath String
     * @return Single<GCSpecialAnimInfoVO>
     */
    fun fetchSpecialAnimInfo(specialContentInfoPath: String): Single<GCSpecialAnimInfoVO> {

        // These logs run when fetchSpecialAnimInfo is called, not when the Single is subscribed.
        Log.i("fetchSpecialAnimInfo","specialContentsConfigDirPath : ${specialContentsConfigDirPath}")
        Log.i("fetchSpecialAnimInfo","specialContentInfoPath : ${specialContentInfoPath}")

        // Reading specialContentsConfigDirPath here runs its lazy initializer after the object is
        // fully set up, so it is unaffected by specialContentsConfigDirName being declared later.
        // Because the Single carries the body type, a non-2xx response reaches the subscriber as
        // an error.
        return specialAnimInfoApi.fetch(
                specialContentsConfigDirPath = specialContentsConfigDirPath,
                specialContentInfoPath = specialContentInfoPath
        ).subscribeOn(Schedulers.io())
    }

    /**
     * 特殊アニメーションJson取得API通信(定数部分)
     */
    private val specialAnimInfoApi: SpecialAnimInfoApi =
        GCRetrofitUtil.getInstance().getRetrofitInstance(null).create(SpecialAnimInfoApi::class.java)

    /**
     * 特殊アニメーションJson取得API通信(変数部分パス指定)
     */
    interface SpecialAnimInfoApi {
        // The final URL is base/dir/info. The directory segment is passed as already encoded, so the
        // "/" in "special_contents/config" stays a path separator; the info segment is URL-encoded.
        @GET("{specialContentsConfigDirPath}/{specialContentInfoPath}")
        fun fetch(
                @Path("specialContentsConfigDirPath", encoded = true) specialContentsConfigDirPath: String,
                @Path("specialContentInfoPath") specialContentInfoPath: String
        ): Single<GCSpecialAnimInfoVO>
    }

    /** 特殊コンテンツ設定ディレクトリ名 */
    internal val specialContentsConfigDirName = "special_contents/config"
}
