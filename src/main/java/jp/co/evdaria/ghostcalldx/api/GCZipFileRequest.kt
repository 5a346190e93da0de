/*
 * Downloads a zip archive and streams its bytes into a file, emitting the saved path. fetch strips
 * the content-host prefix and runs the GET on the IO scheduler. In map it copies the response body
 * to saveFilePath, and any I/O failure or missing body becomes an error of the Single.
 */
package jp.co.evdaria.ghostcalldx.api

import android.util.Log

import io.reactivex.Single
import io.reactivex.exceptions.Exceptions
import io.reactivex.schedulers.Schedulers

import java.io.FileOutputStream

import jp.co.evdaria.ghostcalldx.api.apiutil.GCRetrofitUtil

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * ZipFileダウンロードAPIリクエスト
 */
object GCZipFileRequest {

    /**
     * ZipFileダウンロードAPI通信
     */
    private val zipFileApi: ZipFileApi =
        GCRetrofitUtil.getInstance().getRetrofitInstance(null).create(ZipFileApi::class.java)

    /**
     * ZipFileダウンロードApiコール
     * @param url String
     * @param saveFilePath String
     */
    fun fetch(url: String, saveFilePath: String): Single<String> {
        Log.i("UrlFileZip", ">>> $url")


        val zipFilePath = url.removePrefix("https://contents.example/")

        Log.i("zipFilePath", ">>> $zipFilePath")

        return zipFileApi.fetch(
                zipFilePath = zipFilePath
        )
                .subscribeOn(Schedulers.io())
                .map { response ->
                    Log.i("FetchZip", "Path : $url")
                    response.body()?.let { body ->
                        try {
                            // Opening the file creates it or truncates an existing one at
                            // saveFilePath.
                            val outputS = FileOutputStream(saveFilePath)
                            // copyTo moves the data in buffered chunks, so the archive is never
                            // held in memory whole. The nested use blocks close both streams.
                            body.byteStream().use { inputS ->
                                outputS.use {
                                    inputS.copyTo(outputS)
                                }
                            }
                            saveFilePath  // zip保存場所パス
                        } catch (e: Exception) {
                            // Exceptions.propagate rethrows runtime exceptions as they are and
                            // wraps checked ones such as IOException, so they reach onError.
                            throw Exceptions.propagate(e)
                        }
                    } ?: throw Exceptions.propagate(IllegalStateException("ResponseBody is null"))
                }
    }

    interface ZipFileApi {
        @GET("{zipFilePath}")
        fun fetch(@Path("zipFilePath", encoded = true) zipFilePath: String): Single<Response<ResponseBody>>
    }
}
