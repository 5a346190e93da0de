/*
 * Downloads the notice page HTML and counts which of its li entries are new compared with a copy
 * saved earlier in a per-locale file. downloadNoticeHtml resolves the URL, checks connectivity and
 * hands a NoticeHtmlTask to MyLoader, which fetches the page in doInBackground and compares it in
 * onPostExecute. The comparison records the newest new entry in the static _noticeLastTitle,
 * _noticeLastId and _noticeLastDate fields and reports the count and raw HTML to the listener.
 * writeNoticeHtml saves whatever was last passed to setMNowNoticeHtml, and stores _noticeLastId
 * under the preference key "-prefHolder_lastIdNotice", which the next comparison reads back.
 */
package jp.co.evdaria.ghostcalldx.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * ニュースHTMLファイル出力クラス
 *
 */
public class GCNoticeJ {

    // LOG
    final String TAG = "GCNoticeJ";

    // save data
    private File mFilesDir;
    /**
     * Combined with the locale string by getLocalNoticeFileName, so each locale keeps its own
     * saved copy.
     */
    private String mFileName = "notice.html";
    private String mNoticeUrl = "";
    /**
     * HTML that writeNoticeHtml persists and isLoaded tests. It is set only through
     * setMNowNoticeHtml and cleared by onFailedToLoad.
     */
    private String mNowNoticeHtml = "";

    // String
    final String TAG_CONTAIN_DATA	= "li";			// 探すタグ
    /**
     * Entries must carry this as a zero-padded "yyyy/MM/dd" string so that comparing the strings
     * against getCurrentTime also compares the dates in time order.
     */
    final String ATTR_NOTICE_DATE	= "data-date";	// 日付
    final String ATTR_NOTICE_ID		= "data-id";	// ID

    // 新着お知らせの先頭要素の情報
    public static String _noticeLastTitle = "";
    /**
     * Static, so the first new entry found by the latest comparison stays visible to other code,
     * and writeNoticeHtml persists it as the last seen ID.
     */
    public static String _noticeLastId  = "";
    public static String _noticeLastDate = "";

    /**
     * Private; instances come from getNewInstance, and the directory given there prefixes every
     * saved-file path.
     */
    private GCNoticeJ(File dirFile) {
        mFilesDir = dirFile;
    }

    /**
     * 新しいインスタンスを提供します
     *
     * @param appDir アプリディレクトリ
     * @return このクラスのインスタンス
     */
    public static GCNoticeJ getNewInstance(File appDir) {
        return new GCNoticeJ(appDir);
    }

    public void setMNowNoticeHtml(String val) {
        mNowNoticeHtml = val;
    }

    //////////////
    // HTML
    ///////////////

    /**
     * ニュースHTMLをダウンロードします
     *
     * @param context
     * @param loader
     * @param onLoadNoticeHtmlListener
     * @param hasTimeOut
     */
    public void downloadNoticeHtml(Context context, MyLoader loader, OnLoadNoticeHtmlListener onLoadNoticeHtmlListener, boolean hasTimeOut) {
        // The path is the directory plus "/" + locale + "_notice.html", the same path
        // writeNoticeHtml writes to, so the comparison reads the last saved copy.
        String path = mFilesDir.toString() + getLocalNoticeFileName(context);
        loadNoticeHtml(context, loader, onLoadNoticeHtmlListener, path, GCNoticeJ.this::onFailedToLoad, hasTimeOut);
    }

    /**
     * Passed as the failure callback, so any failed download also makes isLoaded return false and
     * stops writeNoticeHtml from saving.
     */
    private void onFailedToLoad() {
        mNowNoticeHtml = "";
    }

    private void loadNoticeHtml(Context context, MyLoader loader, OnLoadNoticeHtmlListener onLoadNoticeHtmlListener, String localNoticePath, OnFailedToLoadListener onFailedToLoadListener, boolean hasTimeOut) {
        try {
            // A resource lookup failure lands in the catch below and takes the same failure path
            // as an empty URL.
            mNoticeUrl = GCUtils.convertToHttpUrlForDeviceNotSupport(context.getResources().getString(R.string.IDS_URL_TOP_NEWS));

            Log.d(TAG, "NoticeURL : " + mNoticeUrl);

            // connection test
            if (TextUtils.isEmpty(mNoticeUrl) || !NetworkCheck.isOnline(context)) {
                // With no URL or no network, both callbacks fire at once and no background job is
                // started.
                mNoticeUrl = "";
                onFailedToLoadListener.onFailed();
                onLoadNoticeHtmlListener.onFailed();
            } else {
                new NoticeHtmlTask(onLoadNoticeHtmlListener, localNoticePath, onFailedToLoadListener, hasTimeOut).execute(loader, mNoticeUrl);
            }
        } catch (Exception e) {
            // The null checks here matter because the exception may come from the calls above the
            // else, where the listeners are used without checks.
            e.printStackTrace();
            mNoticeUrl = "";
            if (onFailedToLoadListener != null) {
                onFailedToLoadListener.onFailed();
            }
            if (onLoadNoticeHtmlListener != null) {
                onLoadNoticeHtmlListener.onFailed();
            }
        }
    }


    // モデルにてドキュメントデータを読み込むインターフェース
    public interface OnLoadNoticeHtmlListener {
        /**
         * newNoticeTagNum is the count from getNewNoticeTagNum; newNoticeHtml is the raw
         * downloaded text, which may be empty after a failed request.
         */
        public void onLoadEventFinish(int newNoticeTagNum, String newNoticeHtml, boolean hasTimeOut);
        public void onFailed();
    }

    public interface OnFailedToLoadListener {
        public void onFailed();
    }

    // お知らせHTMLの取得タスク
    private class NoticeHtmlTask {
        /**
         * One task per download; it keeps the listeners and the saved-file path until
         * onPostExecute runs.
         */
        private OnLoadNoticeHtmlListener mListener;
        private String mFilePath;
        private Document mNowNoticeDocument = null;
        private OnFailedToLoadListener mOnFailedToLoadListener;
        private boolean mHasTimeOut;
        NoticeHtmlTask(OnLoadNoticeHtmlListener listener, String filePath, OnFailedToLoadListener onFailedToLoadListener, boolean hasTimeOut) {
            mListener = listener;
            mFilePath = filePath;
            mOnFailedToLoadListener = onFailedToLoadListener;
            mHasTimeOut = hasTimeOut;
        }

        /**
         * site is passed through startJob and reaches doInBackground as params[0].
         */
        public void execute(MyLoader myLoader, String site) {
            myLoader.startJob(new LoaderListener<String, NoticeResult>() {

                @Override
                public NoticeResult doInBackground(String... params) {
                    String url = params[0];

                    HttpClient httpClient = null;
                    HttpGet httpGetRequest = null;
                    HttpResponse httpResponse = null;
                    try {
                        httpGetRequest = new HttpGet(url);

                        // キャッシュを使わず最新のHTMLを取得
                        httpGetRequest.addHeader("Cache-Control", "no-cache");

                        // タイムアウト設定（5秒）
                        BasicHttpParams httpParameters = new BasicHttpParams();
                        // Without the flag the default parameters apply, and no explicit 5000 ms
                        // connect or read timeout is set.
                        if(mHasTimeOut) {
                            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                        }
                        httpClient = new DefaultHttpClient(httpParameters);

                        // Runs the request through Firebase Performance's wrapper, so it is timed,
                        // and then returns the plain HttpResponse.
                        httpResponse = FirebasePerfHttpClient.execute(httpClient,httpGetRequest);
                        // For a non-200 status the failure callback runs here, but the method
                        // still returns an empty result, so onPostExecute runs as well.
                        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            //正常に取得　コンテンツを取得
                            InputStream is = httpResponse.getEntity().getContent();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            StringWriter sw = new StringWriter();
                            char[] buffer = new char[8192];
                            // Reads the body in chunks of up to 8192 chars until read returns -1,
                            // decoding it as UTF-8.
                            for (int i = br.read(buffer); i >= 0; i = br.read(buffer)) {
                                sw.write(buffer, 0, i);
                            }
                            String html = sw.toString();
                            br.close();
                            is.close();
                            return new NoticeResult(url, html);
                        } else {
                            // エラーレスポンスを取得
                            mOnFailedToLoadListener.onFailed();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every exit, including the successful return, and releases the
                        // connection by shutting down its manager.
                        if(httpClient != null) {
                            ClientConnectionManager manager = httpClient.getConnectionManager();
                            manager.shutdown();
                        }
                    }
                    // Reached after a non-200 status or any exception, so onPostExecute always
                    // receives a non-null html string.
                    return new NoticeResult(url, "");
                }

                @Override
                public void onPostExecute(NoticeResult result) {
                    try {
                        // StringをDocument型に変換
                        mNowNoticeDocument = Jsoup.parse(result.html, "utf-8");
                        Document oldDocument = loadSaveHtmlDocument();
                        // Both documents are made non-null so getNewNoticeTagNum can query them; a
                        // missing saved file then behaves like an empty page.
                        if (mNowNoticeDocument == null) {mNowNoticeDocument = new Document("");}
                        if (oldDocument == null) {oldDocument = new Document("");}

                        // ニュースアイコン表示有無
                        int newNoticeTagNum = getNewNoticeTagNum(mNowNoticeDocument, oldDocument);
                        mListener.onLoadEventFinish(newNoticeTagNum, result.html, mHasTimeOut);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or comparison error notifies both the internal callback, which
                        // clears mNowNoticeHtml, and the caller's listener.
                        mOnFailedToLoadListener.onFailed();
                        mListener.onFailed();
                    }
                }
            }, site);
        }

        /**
         * Returns how many current li entries count as new. The chosen first entry's text, ID and
         * date go into the static fields.
         */
        private int getNewNoticeTagNum(Document nowDocument, Document oldDocument) {

            // ドキュメントよりタグ取得
            Elements nowTagElements = nowDocument.getElementsByTag(TAG_CONTAIN_DATA);

            Elements oldTagElements = oldDocument.getElementsByTag(TAG_CONTAIN_DATA);
            // If either side has no li entries, every current li counts as new, even those without
            // text or dated in the future. For example, with no saved file and 4 items, the result
            // is 4 and the static fields stay unchanged.
            if (nowTagElements.size() == 0 || oldTagElements.size() == 0) {
                return nowTagElements.size();
            }

            // datasetがあるなら
            {
                ArrayList<Element> nowDateElements	= new ArrayList<Element>();

                // 空の要素と現在より未来の日付の要素を除外
                String curTime = getCurrentTime();
                // A missing data-date reads as "", which sorts before any date, so undated entries
                // are kept. Entries dated later than today, or whose first child is not text, are
                // dropped.
                for (Element e : nowTagElements) {
                    String date = e.attr(ATTR_NOTICE_DATE);

                    // 通常のトピックス   日付以外に何か文字がないとき、それは表示を行わないはずなので除外
                    if (e.childNodeSize() != 0 && e.childNode(0) instanceof TextNode && date.compareTo(curTime) <= 0) {
                        nowDateElements.add(e);
                    }
                }
                // 保存済みのIDに達するまでの要素を除外
                ArrayList<Element> oldEnabledElements 	= new ArrayList<Element>();
                boolean isReachedOldIdFlg = false;
                // Old entries before the one whose data-id matches the stored last ID are skipped,
                // and it and everything after it are kept. If no ID matches, the old list stays
                // empty and every filtered current entry counts as new. The stored ID is read from
                // preferences on each check until a match is found.
                for (Element e : oldTagElements) {
                    if (e.childNodeSize() != 0 && e.childNode(0) instanceof TextNode) {
                        if (isReachedOldIdFlg) {
                            oldEnabledElements.add(e);
                        } else if (e.attr(ATTR_NOTICE_ID).equals(GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder("-prefHolder_lastIdNotice", ""))) {
                            isReachedOldIdFlg = true;
                            oldEnabledElements.add(e);
                        }
                    }
                }

                // 出力データリスト検索
                ArrayList<Element> newSearchedElementList = new ArrayList<Element>();
                // A current entry is new unless some kept old entry has the same leading text.
                if (nowDateElements.size() > 0) {
                    for (Element nowElem : nowDateElements) {
                        String nowText = ((TextNode) nowElem.childNode(0)).text();

                        String nowElemDate = nowElem.attr(ATTR_NOTICE_DATE);
                        boolean hasSame = false;
                        if (oldEnabledElements.size() > 0) {
                            for (Element oldElem : oldEnabledElements) {
                                String oldText = ((TextNode) oldElem.childNode(0)).text();
                                if (nowText.equals(oldText) || nowElemDate.compareTo(curTime) > 0) {
                                    hasSame = true;
                                    break;
                                }
                            }
                        }
                        if (!hasSame) {
                            newSearchedElementList.add(nowElem);
                        }
                    }
                }

                // 出力
                if (newSearchedElementList.size() > 0) {

                    // 通知用のタイトルデータ
                    Element e = newSearchedElementList.get(0);
                    // Document order decides the pick, so the first new entry in the page is the
                    // one whose title, ID and date are stored.
                    _noticeLastTitle = ((TextNode)e.childNode(0)).text();
                    _noticeLastId	 = e.attr(ATTR_NOTICE_ID);
                    _noticeLastDate	 = e.attr(ATTR_NOTICE_DATE);
                }
                return newSearchedElementList.size();
            }

        }

        /**
         * Returns null when the path is empty, the file does not exist or parsing fails;
         * onPostExecute turns that null into an empty document.
         */
        private Document loadSaveHtmlDocument() {
            if (TextUtils.isEmpty(mFilePath))		{return null;}
            File file = new File(mFilePath);
            if (!file.exists())					{return null;}
            try {
                return Jsoup.parse(file, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    //////////////////
    // Write Method
    //////////////////

    public void writeNoticeHtml(Context context) {
        // Nothing is written while no HTML has been set, so a previous saved copy survives a
        // failed download.
        if (TextUtils.isEmpty(mNowNoticeHtml)) {return;}
        FileOutputStream out = null;
        // Encoded as UTF-8 to match the charset used when the file is parsed back in
        // loadSaveHtmlDocument.
        byte[] data = mNowNoticeHtml.getBytes(Charset.forName("UTF-8"));
        try {
            // The file is replaced in full. The last ID is stored only after the write and flush
            // succeed, because an IO error jumps past it and is ignored.
            out = new FileOutputStream(mFilesDir.toString() + getLocalNoticeFileName(context));
            out.write(data);
            out.flush();

            // 最後に読み込んだIDを書き込む
            GCApplication.getInstance().getDataPreferenceManager().writeStringData("-prefHolder_lastIdNotice", _noticeLastId);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // If opening the file failed, there is no stream to close.
            if (out == null) {return;}
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    ///////////////////
    // get
    //////////////////

    // ファイル名を取得
    private String getLocalNoticeFileName(Context context) {
        // Starts with "/" so it can be appended directly to the directory string.
        return ("/" + GCUtils.getLocaleString(context) + "_" + mFileName);
    }

    public boolean isLoaded() {
        // True after setMNowNoticeHtml receives a non-empty value and until a failed download
        // clears it.
        return !TextUtils.isEmpty(mNowNoticeHtml);
    }

    /**
     * Builds today's date as "yyyy/MM/dd" in the default time zone. Calendar months start at 0, so
     * January becomes 1 and is padded to "01"; day 5 becomes "05". The year is not padded.
     */
    private String getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        int month = 0;
        int day = 0;
        try {
            cal.setTime(new Date());
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DATE);
        } catch(Exception e) {
            e.printStackTrace();
        }

        String ret = cal.get(Calendar.YEAR)
                + "/" + ((month < 10)? "0" + month : month)
                + "/" + ((day < 10)? "0" + day : day);
        return ret;
    }

    /**
     * Carries the requested URL and the downloaded body, or "" on failure, from the background
     * step to onPostExecute.
     */
    private class NoticeResult{
        String url;
        String html;

        NoticeResult(String url, String html){
            this.url = url;
            this.html = html;
        }
    }
}
