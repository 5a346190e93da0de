/*
 * Downloads a plist from the content server and returns it both parsed into a DIDataObj and as raw
 * text. fetch strips the host prefix from the URL, runs the GET on the IO scheduler, and parses
 * the body in map. A missing body makes the Observable emit an error.
 */
package jp.co.evdaria.ghostcalldx.api

import android.content.Context

import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream

import jp.co.evdaria.ghostcalldx.api.apiutil.GCRetrofitUtil
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * plistファイルダウンロードAPIリクエスト
 */
object GCPlistRequest {


    /**
     * plistファイルダウンロードAPI通信
     */
    val plistService: PlistService =
        GCRetrofitUtil.getInstance().getRetrofitInstance(null).create(PlistService::class.java)

    /**
     * plistファイルダウンロードApiコール
     * @param url String
     * plistダウンロードURL（先頭のコンテンツURLを除いたパスでリクエストする）
     */
    fun fetch(context: Context, url: String): Observable<PlistResponseData> {
        // Only a leading content-host prefix is removed, so prefix plus menu/main.plist becomes
        // menu/main.plist. A URL without that prefix is passed on unchanged.
        val path = url.removePrefix("https://contents.example/")

        return plistService.fetch(path)
                .subscribeOn(Schedulers.io())
                .map { resultCode: Response<ResponseBody> ->
                    resultCode.body()?.let { body ->
                        val responseString: String = body.string()
                        // The body can be read only once, so the string is kept for the response
                        // and re-encoded as UTF-8 bytes for the parser.
                        val inputStream = ByteArrayInputStream(responseString.toByteArray(Charsets.UTF_8))
                        PlistResponseData(DIPlistParser(context).parse(inputStream), responseString)
                    } ?: throw Exceptions.propagate(IllegalStateException("ResponseBody is null"))
                }
    }

    /**
     * The path is sent already encoded, so slashes in it stay path separators instead of being
     * escaped.
     */
    interface PlistService {
        @GET("{mainMenuPath}")
        fun fetch(@Path(value = "mainMenuPath", encoded = true) mainMenuPath: String ): Observable<Response<ResponseBody>>
    }

    /**
     * 本APIレスポンスデータ
     * @param plistDataObj DIDataObj
     * @param plistString String
     */
    data class PlistResponseData(
            val plistDataObj: DIDataObj?,
            val plistString: String?
    )
}
