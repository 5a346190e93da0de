/*
 * Builds the list of shortcut entries from the main-menu plist and makes sure each entry's image
 * is on disk before the list is published. reloadShortcut filters the raw entries into a buffer,
 * then walks it one entry at a time. An entry whose image is already cached gets its path filled
 * in. The first uncached entry is fetched asynchronously, and its success callback resumes the
 * walk after that index. When no uncached entry remains, the buffer becomes the published list,
 * image files it no longer references are deleted and the listener is told of success;
 * getShortcutData later hands out the published list and loads bitmaps lazily.
 */
package jp.co.evdaria.ghostcalldx.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.data.EntityShortcut;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

public class HelperShortcut {

    // 最大幅 (Pixel) : 画面サイズに依存
    private int maxWidthImgShortcut;

    private final String TAG = HelperShortcut.class.getSimpleName();
    /**
     * Set on each reload and used both to reach the image loader and to read the display width
     * that limits bitmap scaling.
     */
    private Context mCurrentContext;
    /**
     * Held for one reload only; it is cleared after a successful completion, so every later reload
     * must supply its own listener.
     */
    private ReloadShortcutListener mReloadShortcutListener;
    /**
     * Buffer index of the entry being downloaded; -1 means none yet, so the next scan starts at
     * index 0.
     */
    private int mImageDownloadTargetIndex;

    private static HelperShortcut _instance;
    /**
     * Lazily creates the one shared instance; the published list lives here between reloads, so
     * every caller sees the same data.
     */
    public static HelperShortcut getInstance() {
        if (null == _instance) {
            _instance = new HelperShortcut();
        }
        return _instance;
    }

    // 前回取得したアイコン
    private ArrayList<EntityShortcut> arrListShortcuts = null;

    // 最新アイコン取得前のパラメータパース & 画像ダウンロード用バッファ
    private ArrayList<EntityShortcut> tmpArrListShortcut = null;

    private  HelperShortcut() {
        this.arrListShortcuts = null;
        this.tmpArrListShortcut = null;
    }

    /**
     * Rebuilds the buffer from scratch. It keeps only dictionary entries (data type 1) that
     * initData turns into an object, that pass GCUtils.isAvailable on their start and end dates
     * and that report a shortcut view. A null or empty raw list leaves an empty buffer, which is
     * then published as an empty result.
     */
    private void prepareListShortcut() {
        tmpArrListShortcut = new ArrayList<>();
        List<DIDataObj> rListShortcuts = MainMenuProvider.getInstance().getRawDataShortcut();
        if (null != rListShortcuts && !rListShortcuts.isEmpty()) {
            for (DIDataObj obj : rListShortcuts) {
                if (null != obj && 1 == obj.getDataType()) {
                    Map<String, DIDataObj> mapShortcut = ((DIDictionaryDataObj) obj).getDictionaryValue();
                    EntityShortcut _shortcut = (new EntityShortcut()).initData(mapShortcut);
                    if (null != _shortcut) {
                        if (GCUtils.isAvailable(_shortcut.startDate, _shortcut.endDate)) {
                            if (_shortcut.isExistShortcutView()) {
                                tmpArrListShortcut.add(_shortcut);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ショートカットデータの再読み込み実行 : HelperShortcut.getInstance().reloadShortcut()
     *
     * − パースしたデータから必要な画像DL (再マッピング)
     * − 不要となった画像は削除
     *
     * @param context コンテキスト
     * @param reloadShortcutListener リロード完了リスナー
     */
    public void reloadShortcut(Context context, ReloadShortcutListener reloadShortcutListener) {
        // A null context aborts without calling the listener, and both the buffer and the
        // published list stay as they were.
        if (null == context) {
            return;
        }
        mCurrentContext = context;
        maxWidthImgShortcut = mCurrentContext.getResources().getDisplayMetrics().widthPixels;
        mReloadShortcutListener = reloadShortcutListener;
        prepareListShortcut();
        // Reset after the buffer is rebuilt so the scan begins at index 0 of the new buffer.
        mImageDownloadTargetIndex = -1;
        downloadNextShortcutImage();
    }

    private void downloadNextShortcutImage() {
        try {
            Log.d(TAG, "downloadNextShortcutImage >>> TotalShortcut : " +
                (null != tmpArrListShortcut ? tmpArrListShortcut.size() : "None")
            );
            // A missing buffer returns at once; an empty buffer is published as it is.
            if (null == tmpArrListShortcut) {
                return;
            }
            if (0 == tmpArrListShortcut.size()) {
                endDownloadShortcutImage();
                return;
            }
            // Example: with three entries and index -1, entry 0 is cached so its path is stored;
            // entry 1 is not, so the index becomes 1 and entry 1 is fetched. After that succeeds,
            // the next call scans from entry 2.
            int oldIndex = mImageDownloadTargetIndex;
            if ((oldIndex + 1) < tmpArrListShortcut.size()) {
                for (int i = oldIndex + 1; i < tmpArrListShortcut.size(); i++) {
                    EntityShortcut _target = tmpArrListShortcut.get(i);
                    if (null != _target && !TextUtils.isEmpty(_target.urlImg)) {
                        String path = ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).getShortcutFilePath(_target.urlImg);
                        if (TextUtils.isEmpty(path)) {
                            mImageDownloadTargetIndex = i;
                            break;
                        } else {
                            _target.imgSavedPath = path;
                        }
                    }
                }
            }
            int newIndex = mImageDownloadTargetIndex;
            // An unchanged index means no uncached entry with a URL was found after the previous
            // one, so the walk is complete; entries without a URL are skipped entirely.
            if (oldIndex == newIndex) {
                endDownloadShortcutImage();
            } else {
                loadShortcutImage(tmpArrListShortcut.get(newIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endDownloadShortcutImage() {
        // Copying the buffer and nulling it marks the reload as finished; from here on,
        // removeUnnecessaryImage and getShortcutData read the published copy.
        arrListShortcuts = new ArrayList<>(tmpArrListShortcut);
        tmpArrListShortcut = null;
        mImageDownloadTargetIndex = -1;
        // Must come after publishing, because the cleanup compares files against arrListShortcuts.
        removeUnnecessaryImage();
        if (null != mReloadShortcutListener) {
            mReloadShortcutListener.onCompletion(true);
        }
        mReloadShortcutListener = null;
    }

    private void removeUnnecessaryImage() {
        File dir = imageSaveDir();
        if (null == dir) {
            return;
        }
        File[] contentsFile = dir.listFiles();
        if (null == contentsFile) {
            return;
        }
        Log.d(TAG, "removeUnnecessaryImage >>> Start");
        // Any file whose absolute path does not equal the saved path of some published entry that
        // has a URL is deleted.
        for (File content : contentsFile) {
            boolean isUsing = false;
            for (EntityShortcut _shortcut: arrListShortcuts) {
                if (null != _shortcut && !(TextUtils.isEmpty(_shortcut.urlImg))) {
                    if (content.getAbsolutePath().equals(_shortcut.imgSavedPath)) {
                        isUsing = true;
                        break;
                    }
                }
            }
            Log.d(TAG, "removeUnnecessaryImage >>> ContentPath : " + content.getAbsolutePath() + ", Delete : " + !isUsing);
            if (!isUsing) {
                content.delete();
            }
        }
    }

    private void loadShortcutImage(final EntityShortcut entity) {
        if (null == mCurrentContext) {
            return;
        }
        try {
            final String imageUrl = entity.urlImg;
            Log.d(TAG, "loadShortcutImage >>> urlImage : " + imageUrl);
            String filePath = ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).getShortcutFilePath(imageUrl);
            // The image may have been saved since the scan; in that case the walk continues past
            // this index without fetching.
            if (!(TextUtils.isEmpty(filePath))) {
                Log.d(TAG, "loadShortcutImage >>> Downloaded >>> Pass");
                downloadNextShortcutImage();
                return;
            }
            
            ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).fetchShortcutImage(imageUrl,
                new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String imageFilePath) {
                        try {
                            Log.d(TAG, "loadShortcutImage >>> Success >>> Saved : " + imageFilePath);
                            // Decoding here, scaled against the display width, lets
                            // getShortcutData reuse the bitmap instead of decoding it again.
                            entity.imgSavedPath = imageFilePath;
                            entity.bitmap = (ImageLoaderManager.getInstance().getScaledBitmap(imageFilePath, maxWidthImgShortcut));
                            if (null != entity.bitmap) {
                                entity.bitmap.setDensity(320);
                            }
                            // Re-enters the scan, which starts after this entry's index, so the
                            // walk advances through successive fetch callbacks.
                            downloadNextShortcutImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On failure the listener hears false and the walk stops here: the buffer
                        // is not published, the index stays on this entry and the listener stays
                        // set.
                        if (null != mReloadShortcutListener) {
                            mReloadShortcutListener.onCompletion(false);
                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the loader reports no shortcut directory; mkdir creates only the last path
     * level.
     */
    private File imageSaveDir() {
        String path = ImageLoaderManager.getInstance().getDirShortcut();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File _dir = new File(path);
        if (!_dir.exists()) {
            _dir.mkdir();
        }
        return _dir;
    }

    /**
     * ショートカット取得完了リスナー
     */
    public interface ReloadShortcutListener {
        void onCompletion(boolean isSucceed);
    }

    /**
     * ショートカット用データ取得実行
     *
     * (前回ダウンロード時に取得データを加工済)
     *
     * @return データリスト
     */
    public ArrayList<EntityShortcut> getShortcutData() {
        try {
            ArrayList<EntityShortcut> result = new ArrayList<>();
            // Before any reload has completed, the pending buffer is used as a fallback so callers
            // still get entries. When neither list exists, the loop throws and null is returned.
            if ((null == arrListShortcuts || 0 == arrListShortcuts.size()) && null != tmpArrListShortcut) {
                arrListShortcuts = new ArrayList<>(tmpArrListShortcut);
            }
            for (EntityShortcut shortcut: arrListShortcuts) {
                Log.d(TAG, "getShortcutData >>> Url : " + shortcut.urlImg);
                // Entries found cached during the scan already have a path; the others get
                // whatever the loader reports now, which may be empty.
                if (TextUtils.isEmpty(shortcut.imgSavedPath)) {
                    shortcut.imgSavedPath = ImageLoaderManager.getInstance().getShortcutFilePath(shortcut.urlImg);
                }
                Log.d(TAG, "getShortcutData >>> SavedImagePath : " + shortcut.imgSavedPath);

                // The bitmap is decoded once and kept on the entry, so repeated calls return the
                // same bitmap.
                if (null == shortcut.bitmap) {
                    shortcut.bitmap = ImageLoaderManager.getInstance().getScaledBitmap(shortcut.imgSavedPath, maxWidthImgShortcut);
                    if (null != shortcut.bitmap) {
                        shortcut.bitmap.setDensity(320);
                    }
                }
                result.add(shortcut);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }
}
