/*
 * Builds the list of native-ad entries shown in a pickup area, making sure each entry's image is
 * saved on the device first. reloadPickupData takes the ad list from NativeAdPickupManager,
 * building it first if it is empty. It then runs a chain: downloadNextPickupDataImage picks the
 * next entry with no saved image, and loadPickupImage fetches that image and calls back into it.
 * When no entry is left, endDownloadPickupImage publishes a copy of the list, deletes image files
 * no entry refers to, and reports success. getPickupData hands out the published entries, loading
 * bitmaps it still lacks. reloadPickupData sets the context, width and listener the other methods
 * use, so it must run first.
 */
package jp.co.evdaria.ghostcalldx.pickup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdPickupManager;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;

public class PickupDataManager {
    final    String                TAG = "PickupDataManager";

    private static final String						PICKUP_IMAGE_DIR_FOR_LOCAL = "pickup_tmp_img";	// ピックアップ用画像一時保存用フォルダ

    private static   PickupDataManager	sSharedManager = null;									// 共有インスタンス

    private          List<Map<String,String>>		mTmpPickupDataList;		// ピックアップリスト（一時保持用）
    private          List<Map<String,String>>		mPickupDataList;						// ピックアップリスト
    /**
     * Index in tmpArrListNativeAds of the entry whose image is being fetched. It is -1 before the
     * first pick, so the first scan starts at index 0. Each scan starts one past this value and
     * compares against it to see whether a new target was chosen.
     */
    private          int							mImageDownloadTargetIndex;	// 画像ダウンロードの対象インデックス
    private          Context						mCurrentContext;						// 現在Context

    private          ReloadPickupDataListener		mDataListener;	// ダウンロード後のコールバックリスナー

    /**
     * Published list returned through getPickupData. Each finished reload replaces it with a fresh
     * copy of the working list, so readers see the previous result until then.
     */
    private          ArrayList<EntityNativeAd> 	arrListNativeAds = null;
    /**
     * Working list for the reload in progress, taken from NativeAdPickupManager.
     * endDownloadPickupImage sets it to null once it has been published.
     */
    private          ArrayList<EntityNativeAd> 	tmpArrListNativeAds = null;

    /**
     * Width passed to getScaledBitmap. It is read from a dimension resource on each reload and
     * stays 0 until the first reload.
     */
    private          int							maxWidthPickup;		// 画像リサイズ用目安サイズ

    public interface ReloadPickupDataListener{
        void onCompletion(boolean iIsSucceeded);
    }

    public PickupDataManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * all fields persist between callers.
     */
    public static PickupDataManager getInstance()
    {
        if(sSharedManager == null)
        {
            sSharedManager = new PickupDataManager();
        }
        return sSharedManager;
    }

    /**
     * A null context returns at once and iListener is never called. Otherwise the context, target
     * width and listener are stored for the asynchronous chain started at the end.
     */
    public void reloadPickupData(Context iCurrentContext, ReloadPickupDataListener iListener)
    {
        if (iCurrentContext == null)
        {
            return;
        }

        mCurrentContext = iCurrentContext;
        // getDimension yields pixels as a float and the cast truncates it; for example, 150.7
        // becomes 150.
        maxWidthPickup = (int) mCurrentContext.getResources().getDimension(R.dimen.wGgNativeAdInPickup);
        mDataListener   = iListener;

        Log.d(TAG, "reloadPickupData >>> Start");

        // A missing or empty ad list is built by initNativeAdData and read again. It may still be
        // empty; downloadNextPickupDataImage then returns and the listener is not called.
        tmpArrListNativeAds = NativeAdPickupManager.getInstance().getListNativeAds();
        if(tmpArrListNativeAds == null || tmpArrListNativeAds.size() == 0) {
            NativeAdPickupManager.getInstance().initNativeAdData();
            tmpArrListNativeAds = NativeAdPickupManager.getInstance().getListNativeAds();
        }
        // 画像ダウンロード対象インデックスを初期化
        mImageDownloadTargetIndex = -1;

        // 画像のダウンロード開始
        downloadNextPickupDataImage();
    }

    /**
     * Scans forward from the entry after the last target. Entries whose image is already on disk
     * get imgSavedPath set, and the scan stops at the first entry with no saved file. Example with
     * three entries and index -1: entry 0 is saved and gets its path, entry 1 is not, so the index
     * becomes 1 and entry 1 is fetched. Its success callback re-enters here, and the next scan
     * starts at 2. Null entries and entries without a URL are skipped.
     */
    private void downloadNextPickupDataImage()
    {
        try {
            Log.d(TAG, "downloadNextPickupDataImage >>> SizeNativeAdPickup : " + ((tmpArrListNativeAds != null) ? tmpArrListNativeAds.size() : "None"));

            if (tmpArrListNativeAds == null || tmpArrListNativeAds.size() == 0) {
                return;
            }

            int previousIndex = mImageDownloadTargetIndex;
            int firstIndex = previousIndex + 1;
            if (firstIndex < tmpArrListNativeAds.size()) {
                for (int ii = firstIndex; ii < tmpArrListNativeAds.size(); ii++) {
                    EntityNativeAd adData = tmpArrListNativeAds.get(ii);
                    if (adData != null && !TextUtils.isEmpty(adData.urlImage)) {
                        // ローカルに保存しているかを確認し、保存されていたらそのパスを設定する
                        String savedImagePath = ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).getNativeAdFilePath(adData.urlImage);
                        if (TextUtils.isEmpty(savedImagePath)) {
                            mImageDownloadTargetIndex = ii;
                            break;
                        } else {
                            adData.imgSavedPath = savedImagePath;
                        }
                    }
                }
            }

            // ダウンロード対象が見つからなければ終了
            if (mImageDownloadTargetIndex == previousIndex) {
                // The index did not move, so no entry from the scan start onward needs a download
                // and the reload is finished.
                endDownloadPickupImage();
            } else {
                loadPickupImage(tmpArrListNativeAds.get(mImageDownloadTargetIndex));
            }
        }catch (Exception e){
            // An exception ends the chain here, and the listener is not called for this reload.
            e.printStackTrace();
        }
    }

    /**
     * The working list is copied into a new list; the entry objects themselves are shared. The
     * working list and index are then reset. Unused files are removed only after publishing,
     * because removeUnnecessaryImage decides what to keep from the published list.
     */
    private void endDownloadPickupImage()
    {
        // Copy
        arrListNativeAds = new ArrayList<>(tmpArrListNativeAds);
        tmpArrListNativeAds = null;

        // 画像ダウンロード対象インデックスを初期化
        mImageDownloadTargetIndex = -1;

        // 不要なファイルを削除する
        removeUnnecessaryImage();

        if( mDataListener != null ) {
            mDataListener.onCompletion(true);
        }
        // The listener is dropped after the success call, so one reload reports success at most
        // once.
        mDataListener   = null;
    }

    /**
     * 不要なファイルを削除
     */
    private void removeUnnecessaryImage(){
        // Deletes each file in the native-ad image directory whose absolute path matches no
        // entry's imgSavedPath. The match is exact string equality, so a kept entry's path must be
        // in the same absolute form that File.getAbsolutePath gives.
        File saveDir = imageSaveDir();
        if(saveDir == null){
            return;
        }

        File[] contents = saveDir.listFiles();
        // listFiles returns null when the path is not a readable directory, and nothing is deleted
        // then.
        if (contents == null){
            return;
        }

        Log.d(TAG, "removeUnnecessaryImage >>> Start");

        for (File content : contents)
        {
            boolean isRemained = false;
            for (EntityNativeAd data : arrListNativeAds) {
                if (data != null && !TextUtils.isEmpty(data.urlImage)) {
                    if (content.getAbsolutePath().equals(data.imgSavedPath)) {
                        isRemained = true;
                        break;
                    }
                }
            }
            Log.d(TAG, "removeUnnecessaryImage >>> ContentPath : "+ content.getAbsolutePath() +", Delete : "+ (!isRemained));

            if (!isRemained)
            {
                // The result of delete is not checked; a file that cannot be removed just stays.
                content.delete();
            }
        }
    }

    /**
     * If a saved file already exists, the chain simply continues. Otherwise ImageLoaderManager
     * downloads the image and its callback continues the chain, so entries are handled strictly
     * one after another.
     */
    private void loadPickupImage(final EntityNativeAd entityNativeAd) {
        if (mCurrentContext == null)
        {
            return;
        }
        try {
            String urlImage = entityNativeAd.urlImage;
            Log.d(TAG, "loadPickupImage >>> urlImage : " + urlImage);

            String savedFilePath = ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).getNativeAdFilePath(urlImage);
            if (!TextUtils.isEmpty(savedFilePath)) {
                // すでに保存済みの場合
                Log.d(TAG, "loadPickupImage >>> Downloaded >>> Pass");
                // Re-enters the scan directly, so a run of already-saved entries is handled by
                // nested calls.
                downloadNextPickupDataImage();
            } else {
                //保存されていない場合
                // ダウンロード開始
                ImageLoaderManager.getInstance(mCurrentContext.getApplicationContext()).fetchNativeAdImage(urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(final String imageFilePath) {
                        try {
                            Log.d(TAG, "loadPickupImage >>> Success >>> Saved : " + imageFilePath);
                            // The path is recorded before decoding, so removeUnnecessaryImage
                            // keeps this file even if decoding leaves bitmap null.
                            entityNativeAd.imgSavedPath = imageFilePath;

                            entityNativeAd.bitmap = ImageLoaderManager.getInstance().getScaledBitmap(imageFilePath, maxWidthPickup);
                            if (entityNativeAd.bitmap != null) {
                                entityNativeAd.bitmap.setDensity(320);
                            }

                            downloadNextPickupDataImage();
                        } catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Reports false and stops the chain. Later entries are not fetched, and
                        // the published list is not replaced in this reload.
                        if( mDataListener != null ) {
                            mDataListener.onCompletion(false);
                        }
                    }

                });
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the native-ad directory from ImageLoaderManager and creates it with mkdir, one level
     * only, when absent. An empty path gives null.
     */
    private File imageSaveDir() {
        final String saveDirPath = ImageLoaderManager.getInstance().getDirNativeAds();
        if(TextUtils.isEmpty(saveDirPath))
        {
            return null;
        }

        File saveFile = new File(saveDirPath);
        if (!saveFile.exists()) {
            saveFile.mkdir();
        }
        return saveFile;
    }

    /**
     * Returns a new list holding the same entry objects as the published list; if nothing is
     * published yet, the working list is copied in first. For entries with adType 3 and a URL, a
     * missing saved path and a missing bitmap are filled in. Any Exception or Error, including a
     * copy of a null working list, makes the method return null.
     */
    public ArrayList<EntityNativeAd> getPickupData()
    {
        try {
            ArrayList<EntityNativeAd> arrayList = new ArrayList<>();
            if (arrListNativeAds == null || arrListNativeAds.size() == 0) {
                arrListNativeAds = new ArrayList<>(tmpArrListNativeAds);
            }

            for (EntityNativeAd data : arrListNativeAds) {
                if (data.adType == 3 && !TextUtils.isEmpty(data.urlImage)) {
                    Log.d(TAG, "getPickupData >>> PickupUserType >>> Url : " + data.urlImage);
                    if (TextUtils.isEmpty(data.imgSavedPath)) {
                        data.imgSavedPath = ImageLoaderManager.getInstance().getNativeAdFilePath(data.urlImage);
                    }
                    Log.d(TAG, "getPickupData >>> PickupUserType >>> SavedImagePath : " + data.imgSavedPath);
                    if (data.bitmap == null) {
                        data.bitmap = ImageLoaderManager.getInstance().getScaledBitmap(data.imgSavedPath, maxWidthPickup);
                        if (data.bitmap != null) {
                            data.bitmap.setDensity(320);
                        }
                    }
                }
                arrayList.add(data);
            }

            return arrayList;
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return null;
    }
}
