/*
 * Downloads images from URLs into category folders under the app's internal files directory and
 * reads them back as paths or scaled bitmaps. Each file is named by the SHA-256 hex of its URL, so
 * fetch, lookup and delete all find the same file again by recomputing that name. A single lazily
 * created instance holds the context and a MyLoader. Each fetch method first creates its folder
 * and then calls fetchImage, which downloads in the loader's doInBackground step and reports to
 * the listener from onPostExecute. The bitmap helpers read the image bounds first, decode at a
 * reduced size when the image is wider than needed, and then scale to the requested width.
 */
package jp.co.evdaria.ghostcalldx.topimages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class ImageLoaderManager {
    /**
     * Shared by both getInstance overloads. Only the context given to the first call is kept, and
     * later context arguments are ignored.
     */
    private static ImageLoaderManager _instance = null;
    final String TAG = "ImageLoaderManager";
    private Context mContext = null;

    private final String FOLDER_TOP_BACKGROUND = "topBackground";
    private final String FOLDER_TOP_BASE_INFO = "topBaseInfo";
    private final String FOLDER_NATIVE_AD = "nativeAds";
    private final String FOLDER_SHORTCUT = "shortcut";
    private final String FOLDER_THUMB_LIST = "thumbList";

    private final MyLoader myLoader;

    private ImageLoaderManager(Context context) {
        myLoader = new MyLoader();
        mContext = context;
    }

    /**
     * A null context falls back to the application context, but only when the instance is first
     * created.
     */
    public static ImageLoaderManager getInstance(Context context) {
        if (_instance == null) {
            if (context == null) {
                context = GCApplication.getInstance().getApplicationContext();
            }
            _instance = new ImageLoaderManager(context);
        }
        return _instance;
    }

    public static ImageLoaderManager getInstance() {
        if (_instance == null) {
            _instance = new ImageLoaderManager(GCApplication.getInstance().getApplicationContext());
        }
        return _instance;
    }

    /**
     * The same URL always yields the same name, which ties the fetch, lookup and delete methods
     * together. Any exception is printed and the empty string is returned.
     */
    private String getHashValue(String url) {
        String hashValue = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(url.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            BigInteger number = new BigInteger(1, messageDigest);

            // BigInteger drops leading zero bytes, so %064x pads back to the full 64 lowercase hex
            // digits. The signum 1 keeps the number non-negative.
            return String.format("%064x", number);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException ucEx) {
            ucEx.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hashValue;
    }

    /**
     * mkdirs also creates parent folders, which the nested locale/thumbList path needs. A failure
     * is only printed.
     */
    private void makeDirDataIfNeed(String folderNameData) {
        try {
            File folder = new File(mContext.getFilesDir() + "/" + folderNameData);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 画像urlに対応する保存済みの画像を削除します。
     *
     * @param imageUrl 画像url
     */
    public void deleteTopImageWithUrlIfNotNecessary(String imageUrl) {
        // Only the top background folder is checked. A null or empty URL does nothing.
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(getDirTopBg(), getHashValue(imageUrl));
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getDirTopBg() {
        // Returns the empty string when there is no context. The path matches the one
        // makeDirDataIfNeed creates for the same folder name.
        return mContext != null ? mContext.getFilesDir() + "/" + FOLDER_TOP_BACKGROUND : "";
    }

    public String getDirNativeAds() {
        return mContext != null ? mContext.getFilesDir() + "/" + FOLDER_NATIVE_AD : "";
    }

    public String getDirShortcut() {
        return mContext != null ? mContext.getFilesDir() + "/" + FOLDER_SHORTCUT : "";
    }

    private String getDirTopBaseInfo() {
        return mContext != null ? mContext.getFilesDir() + "/" + FOLDER_TOP_BASE_INFO : "";
    }

    /**
     * The path includes the current locale symbol, giving filesDir/<symbol>/thumbList, so a change
     * of locale points to another folder.
     */
    private String getDirThumbList() {
        return mContext != null ? mContext.getFilesDir() + "/" + GCApplication.getInstance().getCurrentLocaleSymbol()
                + "/" + FOLDER_THUMB_LIST : "";
    }

    /**
     * Failures are never thrown to the caller. They are printed, and the listener gets onFailed
     * when no file exists afterwards.
     */
    private void fetchImage(final String imageUrl, final String folderSaveFile, final OnFetchedImageListener listener) {
        try {

            myLoader.startJob(new LoaderListener<Void, File>() {
                @Override
                public File doInBackground(Void... values) {
                    try {
                        // SSLのサポートを有効にします。
                        GCUtils.enableSSLSupport();

                        // This file is returned even when the download fails or the status is not
                        // 200. onPostExecute judges success only by existence, so a copy saved
                        // earlier still counts as success.
                        File file = new File(folderSaveFile, getHashValue(imageUrl));

                        try {
                            URL url;
                            HttpURLConnection urlConnection;
                            int responseCode;
                            InputStream in;
                            {
                                //画像ダウンロード
                                HttpURLConnection.setFollowRedirects(false);

                                // The static setFollowRedirects(false) call just above applies to
                                // every HttpURLConnection created afterwards in the process. It
                                // makes 301, 302 and 303 come back here as status codes.
                                url = new URL(imageUrl);

                                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                                // The status is probed with a HEAD request. Without a redirect, the
                                // body is fetched later with a separate request.
                                urlConnection.setRequestMethod("HEAD");

                                // The first getResponseCode call sends the HEAD request. The call
                                // on the next line reuses the status already received.
                                Log.d(TAG, "downloadImage >>> UrlImage : " + imageUrl + ", ResponseCode : " + urlConnection.getResponseCode());

                                responseCode = urlConnection.getResponseCode();
                                // Only one redirect hop is followed. The new connection keeps the
                                // default GET method and carries the cookie from the HEAD
                                // response.
                                if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                                    String imgUrlRedirect = urlConnection.getHeaderField("Location");
                                    String cookies = urlConnection.getHeaderField("Set-Cookie");

                                    url = new URL(imgUrlRedirect);

                                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                                    urlConnection.setRequestProperty("Cookie", cookies);
                                    urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                                    urlConnection.addRequestProperty("User-Agent", "Mozilla");
                                    urlConnection.addRequestProperty("Referer", "google.com");

                                    // This getResponseCode call sends the GET request to the
                                    // redirect target, and the check below uses its status.
                                    Log.d(TAG, "downloadImage >>> UrlImageRedirect : " + imgUrlRedirect + ", ResponseCode : " + urlConnection.getResponseCode());
                                }

                                // Any status other than 200 skips the download and leaves any
                                // existing file as it was.
                                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    // connect does nothing on a connection that has already sent
                                    // its request. Without a redirect the connection is still HEAD
                                    // and has no body, so the next step opens a new stream on the
                                    // same URL. After a redirect, the GET connection's own stream
                                    // is used.
                                    urlConnection.connect();

                                    in = "HEAD".equals(urlConnection.getRequestMethod()) ? FirebasePerfUrlConnection.openStream(url) : urlConnection.getInputStream();

                                    // The temporary file sits next to the target with a .tmp
                                    // suffix, so a half-written download never has the hashed
                                    // name.
                                    File tmp = new File(file.getPath() + ".tmp");
                                    FileOutputStream fos = new FileOutputStream(tmp);

                                    byte data[] = new byte[2048];
                                    int length;

                                    // The body is written in 2048-byte chunks to a temporary file,
                                    // which replaces the existing file only once fully read.
                                    try {
                                        while ((length = in.read(data)) != -1)
                                            fos.write(data, 0, length);

                                        fos.flush();
                                    } catch (Throwable e) {
                                        fos.close();
                                        in.close();
                                        tmp.delete();
                                        throw e;
                                    }
                                    fos.close();
                                    in.close();
                                    // If the rename fails, the temporary file is removed and any
                                    // older copy stays in place.
                                    if (!tmp.renameTo(file)) {
                                        tmp.delete();
                                    }
                                }
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        return file;


                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(File result) {
                    // With a null listener the result is dropped. Exceptions thrown by the
                    // listener are caught and printed.
                    try {
                        if (listener != null) {
                            if (result != null && result.exists()) {
                                listener.onSuccess(result.getAbsolutePath());
                            } else {
                                listener.onFailed();
                            }
                        }

                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each fetch method creates its folder before the download, so the temporary file can be
     * opened in it.
     */
    public void fetchTopBackground(String imageUrl, final OnFetchedImageListener listener) {
        makeDirDataIfNeed(FOLDER_TOP_BACKGROUND);
        fetchImage(imageUrl, getDirTopBg(), listener);
    }

    public void fetchNativeAdImage(String imageUrl, final OnFetchedImageListener listener) {
        makeDirDataIfNeed(FOLDER_NATIVE_AD);
        fetchImage(imageUrl, getDirNativeAds(), listener);
    }

    public void fetchShortcutImage(String imageUrl, final OnFetchedImageListener listener) {
        makeDirDataIfNeed(FOLDER_SHORTCUT);
        fetchImage(imageUrl, getDirShortcut(), listener);
    }

    public void fetchTopBaseInfoImage(String imageUrl, final OnFetchedImageListener listener) {
        makeDirDataIfNeed(FOLDER_TOP_BASE_INFO);
        fetchImage(imageUrl, getDirTopBaseInfo(), listener);
    }

    /**
     * The locale symbol is read twice, here and in getDirThumbList. The folder created and the
     * folder written match only if the locale does not change in between.
     */
    public void fetchThumbListImage(String imageUrl, final OnFetchedImageListener listener) {
        makeDirDataIfNeed(GCApplication.getInstance().getCurrentLocaleSymbol() + "/" + FOLDER_THUMB_LIST);
        fetchImage(imageUrl, getDirThumbList(), listener);
    }

    /**
     * onSuccess receives the absolute path of the saved file.
     */
    public interface OnFetchedImageListener {
        void onSuccess(String imagePath);

        void onFailed();
    }

    /**
     * Example: a 1080x1920 resource with widthScale 540 gives heightScale 960. Since 1080 > 540,
     * it is decoded with sample size 2 to 540x960 and then scaled to exactly 540x960. A 300-wide
     * image asked for 600 is decoded fully and enlarged. Zero bounds or any error give null.
     */
    public Bitmap getScaledBitmap(Resources res, int resourcesId, int widthScale) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resourcesId, options);

            int widthImage = options.outWidth;
            int heightImage = options.outHeight;

            if (widthImage != 0 && heightImage != 0) {
                if (widthImage != widthScale) {
                    // The integer division happens before the float multiply. For example, 333
                    // high, 1000 wide and widthScale 500 give 166500 / 1000 = 166.
                    int heightScale = (int) (heightImage * widthScale / widthImage * 1.0f);

                    if (widthImage > widthScale) {
                        result = decodeSampledBitmapFromResource(res, resourcesId, widthScale, heightScale);

                    } else {
                        options.inJustDecodeBounds = false;
                        result = BitmapFactory.decodeResource(res, resourcesId, options);
                    }
                    // requireNonNull throws when the decode returned null. The catch below then
                    // makes the method return null.
                    result = Bitmap.createScaledBitmap(Objects.requireNonNull(result), widthScale, heightScale, false);
                } else {
                    options.inJustDecodeBounds = false;
                    result = BitmapFactory.decodeResource(res, resourcesId, options);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same steps as the resource overload, reading bounds and pixels from the file path instead.
     */
    public Bitmap getScaledBitmap(String filePath, int widthScale) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int widthImage = options.outWidth;
            int heightImage = options.outHeight;

            if (widthImage != 0 && heightImage != 0) {
                if (widthImage != widthScale) {
                    // Worked as in the resource overload: the height keeps the aspect ratio,
                    // truncated toward zero.
                    int heightScale = (int) (heightImage * widthScale / widthImage * 1.0f);

                    if (widthImage > widthScale) {
                        result = decodeSampledBitmapFromResource(filePath, widthScale, heightScale);

                    } else {
                        options.inJustDecodeBounds = false;
                        result = BitmapFactory.decodeFile(filePath, options);
                    }
                    // Scaling is applied after both decode branches, so the result is always
                    // exactly widthScale by heightScale.
                    result = Bitmap.createScaledBitmap(Objects.requireNonNull(result), widthScale, heightScale, false);
                } else {
                    options.inJustDecodeBounds = false;
                    result = BitmapFactory.decodeFile(filePath, options);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 1 unless the image is larger than the request in some direction. Example: 4000x3000
     * with a 500x375 request halves to 2000x1500. The loop then passes at 1, 2 and 4, reaching 8,
     * where 187 < 375 stops it. Sample size 8 decodes at 500x375, never smaller than requested.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        try {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * Decodes the bounds a second time to choose the sample size, then decodes the pixels. The
     * result is at least the requested size, and the caller scales it to the exact size.
     */
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resourcesId, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(res, resourcesId, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(res, resourcesId, options);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * File-path version of the sampled decode, with the same two-pass order and the same null
     * result on error.
     */
    private Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only looks up a file already saved by fetchShortcutImage and never downloads. Returns the
     * absolute path, or the empty string when the URL is empty or no file exists.
     */
    public String getShortcutFilePath(String imageUrl) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(getDirShortcut(), getHashValue(imageUrl));
                result = file.exists() ? file.getAbsolutePath() : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Looks up a file saved by fetchTopBaseInfoImage. Returns the empty string when the URL is
     * empty or the file is absent.
     */
    public String getTopBaseInfoFilePath(String imageUrl) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(getDirTopBaseInfo(), getHashValue(imageUrl));
                result = file.exists() ? file.getAbsolutePath() : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Resolved under the current locale's folder, so a file saved under another locale is not
     * found.
     */
    public String getThumbListFilePath(String imageUrl) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(getDirThumbList(), getHashValue(imageUrl));
                result = file.exists() ? file.getAbsolutePath() : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up a file saved by fetchNativeAdImage. Returns the empty string for an empty URL or a
     * missing file.
     */
    public String getNativeAdFilePath(String imageUrl) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(getDirNativeAds(), getHashValue(imageUrl));
                result = file.exists() ? file.getAbsolutePath() : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
