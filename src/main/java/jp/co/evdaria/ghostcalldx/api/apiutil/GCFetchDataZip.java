/*
 * Downloads a zip archive through ZipFileDownLoader and reports the outcome to an
 * OnResourcesDownloadedListener as a file path plus a success flag. fetchData builds the
 * downloader, attaches an HttpConnectionHandler whose two callbacks translate the HTTP outcome,
 * stores the downloader in mDownLoader and then starts it. A result counts as success only when
 * the completed data carries a non-empty "PATH_ZIP" entry naming a file that exists on disk. Every
 * other outcome reports false.
 */
package jp.co.evdaria.ghostcalldx.api.apiutil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;
import jp.co.evdaria.ghostcalldx.network.ZipFileDownLoader;

public class GCFetchDataZip {

    private final String TAG = "GCFetchDataZip";

    private final String ZIP = ".zip";

    /**
     * Holds the downloader started by the latest fetchData call; the failure callback resets it to
     * null.
     */
    private ZipFileDownLoader mDownLoader = null;

    public interface OnResourcesDownloadedListener {
        void onResourcesDownloaded(String fileNameDownloaded,
                                   boolean success);
    }

    public GCFetchDataZip() {
    }

    /**
     * Creates a new object on every call rather than sharing one, so each caller gets its own
     * mDownLoader field.
     */
    public static GCFetchDataZip getInstance() {
        return new GCFetchDataZip();
    }

    public void fetchData(final Context context, String urlZipData, String filePath,
                          final OnResourcesDownloadedListener onResourcesDownloadedListener,
                          boolean isHandleTimeout) {

        Log.d(TAG, "URLZipData : " + urlZipData);
        ZipFileDownLoader downLoader = new ZipFileDownLoader(urlZipData, 0,
                4, filePath);
        downLoader.setHandler(new HttpConnectionHandler() {

            @Override
            public void onHttpFailed(int requestTag, HashMap<String, Object> data) {

                if (onResourcesDownloadedListener != null) {
                    onResourcesDownloadedListener.onResourcesDownloaded(null, false);
                }
                GCFetchDataZip.this.mDownLoader = null;

            }

            @Override
            public void onHttpCompleted(int requestTag, HashMap<String, Object> data) {

                try {
                    // With no context the method returns without calling the listener, so the
                    // caller receives no result in that case.
                    if (context == null) {
                        return;
                    }
                    if (data == null) {
                        if (onResourcesDownloadedListener != null) {
                            onResourcesDownloadedListener
                                    .onResourcesDownloaded(null, false);
                        }
                        return;
                    }

                    String fileNameDownload = null;
                    // A non-String value under PATH_ZIP throws ClassCastException here, which is
                    // caught and leaves fileNameDownload null.
                    try {
                        fileNameDownload = (String) data
                                .get("PATH_ZIP");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null name makes this constructor throw NullPointerException, which the
                    // outer catch turns into a (null, false) report.
                    File file = new File(fileNameDownload);
                    // Example: a PATH_ZIP naming an existing file reports (path, true); an empty
                    // string or a missing file reports that name with false.
                    if (!TextUtils.isEmpty(fileNameDownload) && file.exists()) {
                        if (onResourcesDownloadedListener != null) {
                            onResourcesDownloadedListener
                                    .onResourcesDownloaded(fileNameDownload,
                                            true);
                        }
                    } else {
                        if (onResourcesDownloadedListener != null) {
                            onResourcesDownloadedListener
                                    .onResourcesDownloaded(fileNameDownload,
                                            false);
                        }
                    }

                    Log.i(TAG, "FileNameDownloaded : "
                            + fileNameDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onResourcesDownloadedListener != null) {
                        onResourcesDownloadedListener.onResourcesDownloaded(
                                null, false);
                    }
                }
            }
        });

        mDownLoader = downLoader;
        mDownLoader.execute(isHandleTimeout);
    }

}
