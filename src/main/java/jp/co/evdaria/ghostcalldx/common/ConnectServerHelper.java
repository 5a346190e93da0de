/*
 * Checks whether a URL answers with HTTP 200 and reports the result through
 * OnCommonLoadingDataListener. execute hands a background job to MyLoader: the request runs in
 * doInBackground, and its Boolean goes to onPostExecute, which calls onSuccess or onFailed. The
 * from string only labels the log line.
 */
package jp.co.evdaria.ghostcalldx.common;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener;

public class ConnectServerHelper {
    private String from;
    private String urlNeedChecking;

    private OnCommonLoadingDataListener onCommonLoadingDataListener;

    public ConnectServerHelper(String from, String urlNeedChecking, OnCommonLoadingDataListener onCommonLoadingDataListener) {
        this.from = from;
        this.urlNeedChecking = urlNeedChecking;

        this.onCommonLoadingDataListener = onCommonLoadingDataListener;
    }

    public void execute(MyLoader loader) {
        loader.startJob(new LoaderListener<Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    URL url = new URL(urlNeedChecking);
                    URLConnection urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                    httpConn.setUseCaches(false);
                    // Connect and read each wait at most 4000 ms, and a slow server throws an
                    // exception that the catch turns into false.
                    httpConn.setConnectTimeout(4000);
                    httpConn.setReadTimeout(4000);
                    httpConn.connect();
                    int status = httpConn.getResponseCode();
                    httpConn.disconnect();
                    Log.i("ConnectServerHelper", "Checking From : " + from + " >>> StatusPreloadURL : " + status);
                    // Only exactly 200 counts, so a 204 or 404 returns false and ends in onFailed.
                    return (status == 200);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                return false;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (onCommonLoadingDataListener != null) {
                    // A null result is treated as a failure as well.
                    if (result == null || !result)
                        onCommonLoadingDataListener.onFailed();
                    else
                        onCommonLoadingDataListener.onSuccess();
                }
            }
        }, new Void[0]);
    }
}
