/*
 * Downloads a locale-specific zip of preset character images, unpacks it under the app's files
 * directory and rebuilds GCDataDef.arrCharacterInfos from what was unpacked. prepareImage is the
 * entry point: it calls startLoading unless isExistImageData reports that the stored version is
 * current and no zip file is present. The fetch callback extracts the archive, records the version
 * and reports through the single registered listener and through EventBus.
 * StaticData._isLoadingBackground is raised when a fetch starts and lowered in each callback
 * branch after the character info is rebuilt. Only one instance exists, created lazily by
 * getInstance.
 */
package jp.co.evdaria.ghostcalldx.data.presetimages;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.api.apiutil.GCFetchDataZip;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.StaticData;
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchedPresetBackground;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.network.UnZipFile;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.greenrobot.eventbus.EventBus;

public class GCPresetImageLoader {
    final String TAG = "GCPresetImageLoader";

    private GCApplication _appContext = null;

    private OnPresetLoaderListener listener = null;

    /**
     * Codes passed to onPresetLoaderFinish; when the fetch callback throws, the listener receives
     * none of them.
     */
    public static final int RESULT_LOAD_SUCCEED         = 0;
    public static final int RESULT_LOAD_ERROR_NETWORK   = -1;
    public static final int RESULT_LOAD_ERROR_UNZIP     = -2;
    public static final int RESULT_FILE_NOT_FOUND       = -3;

    /**
     * States carried by EventFetchedPresetBackground: START when a fetch begins, then SUCCESS or
     * FAIL once the callback finishes.
     */
    public static final int FETCH_PRESET_BACKGROUND_START    = 0;
    public static final int FETCH_PRESET_BACKGROUND_SUCCESS  = 1;
    public static final int FETCH_PRESET_BACKGROUND_FAIL     = 2;

    /**
     * Stores the listener on the shared singleton and returns it, so the call can be chained after
     * getInstance(); a later call replaces the earlier listener.
     */
    public GCPresetImageLoader setOnPresetLoaderListener(OnPresetLoaderListener l){
        _presetImageInstance.listener = l;
        return _presetImageInstance;
    }

    public interface OnPresetLoaderListener {
        public void onPresetLoaderFinish(int result);
    }

    private static GCPresetImageLoader _presetImageInstance;
    public static GCPresetImageLoader getInstance(){
        if (_presetImageInstance == null){
            _presetImageInstance = new GCPresetImageLoader();
        }
        return _presetImageInstance;
    }

    private GCPresetImageLoader() {
        _appContext = GCApplication.getInstance();
    }

    /**
     * Returns true only when no zip exists at filesDir/files/<locale dir>.zip and isLatestVersion
     * holds; prepareImage downloads whenever this is false, so either a present zip or an outdated
     * stored version leads to a fetch.
     */
    public boolean isExistImageData(Context context) {

        final String zipFileName = getWritePathWithLocale(context);
        final String writeFilePath = getAppDataDirPath(0, context)+"/files/"+zipFileName;

        boolean isExisted = new File(writeFilePath).exists();
        boolean isLatestversion = isLatestVersion(context);
        return ((!isExisted) && isLatestversion);
    }

    /**
     * Compares the dot-separated parts as numbers with spaces removed: "1.10" is newer than "1.9". Any
     * exception, including NumberFormatException, leaves the result false.
     */
    private boolean isLatestVersion(Context context){
        boolean isLatestVersion = false;
        try {
            Context plainContext = GCUtils.getRealContext(context);
            String versionDirName = plainContext.getString(R.string.IDS_BACKGROUND_LOCALE_DIR);
            String prevVersionPresetImageId = GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder(versionDirName, "");
            Log.i("PresetImageVersion", GCApplication.getInstance().versionPresetImage + " >>> " + prevVersionPresetImageId);
            // Example: on first run nothing is stored, the empty string splits into one empty
            // part, Integer.parseInt throws NumberFormatException and the method returns false,
            // forcing a download, unless the current version is also empty and the equality check
            // returns 0 first.
            if (compareVersion(GCApplication.getInstance().versionPresetImage.replaceAll(" ", ""), prevVersionPresetImageId.replaceAll(" ", "")) <= 0){
                isLatestVersion = true;
            } else {
                isLatestVersion = false;
            }
        } catch (NumberFormatException ex){
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            isLatestVersion = false;
        }
        return isLatestVersion;
    }

    /**
     * Returns -1, 0 or 1 comparing part by part with missing trailing parts counted as 0, so "1.0"
     * equals "1" and "1.2" is older than "1.2.1"; a non-numeric part throws NumberFormatException
     * to the caller.
     */
    private int compareVersion(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Saves the current preset version under the key named by the locale dir string, the same key
     * isLatestVersion reads; an empty or null version becomes "0.0" in both the application field
     * and the stored value.
     */
    private void updatedPresetVersion(Context context){
        Context plainContext = GCUtils.getRealContext(context);
        String versionDirName = plainContext.getString(R.string.IDS_BACKGROUND_LOCALE_DIR);
        if (TextUtils.isEmpty(GCApplication.getInstance().versionPresetImage)){
            GCApplication.getInstance().versionPresetImage = "0.0";
        }
        GCApplication.getInstance().getDataPreferenceManager().writeStringData(versionDirName,GCApplication.getInstance().versionPresetImage);
    }

    /**
     * Deletes depth first so each directory is empty before its own delete; the first entry that
     * fails to delete throws FileNotFoundException and stops the walk, leaving the remaining
     * entries in place.
     */
    private void delete (File theReading) throws IOException {
        if (theReading.isDirectory()) {
            for (File file : theReading.listFiles()) {
                delete(file);
            }
        }
        if (!theReading.delete()) {
            throw new FileNotFoundException("Failed to delete file: " + theReading);
        }
    }

    /**
     * The zip is written to filesDir/files/<locale dir>.zip and unpacked into the same path
     * without the ".zip" suffix, which is the folder getImageFolder also returns.
     */
    public void startLoading(final Context context) {
        String zipFileName          = getWritePathWithLocale(context);
        final String writeFilePath  = getAppDataDirPath(0, context)+"/files/"+zipFileName;

        final String zipDownloadURL   = getDownLoadURL(context);
        final String zipFilePath      = writeFilePath;
        Log.i("BackgroundImageUrl", "~~~> " + zipDownloadURL);

        // The flag and START event go out before the asynchronous fetch, so observers see a
        // download in progress until a callback branch clears it.
        StaticData._isLoadingBackground = true;
        EventBus.getDefault().post(new EventFetchedPresetBackground(FETCH_PRESET_BACKGROUND_START));
        GCFetchDataZip.getInstance().fetchData(GCApplication.getInstance(), zipDownloadURL, zipFilePath, (fetchedZipFilePath, fetchResult)->{
            try {
                int result = 0;
                if (fetchResult && (!TextUtils.isEmpty(fetchedZipFilePath))) {

                    try {
                        final int lengthRemove4LastCharacter = 4;
                        // Drops the four-character ".zip" suffix, so ".../files/X.zip" becomes
                        // ".../files/X".
                        File fileUnzip         = new File(zipFilePath.substring(0, (writeFilePath.length() - lengthRemove4LastCharacter)));
                        // An old folder is removed only when online; otherwise the folder is
                        // created if missing. Errors here are logged and extraction still
                        // proceeds.
                        if (fileUnzip.exists() && NetworkCheck.isConnectedOnline(context)){
                            try {
                                delete(fileUnzip);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fileUnzip.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UnZipFile unzipFile     = new UnZipFile(context);
                    boolean unzipResult     = unzipFile.extract(fetchedZipFilePath);
                    // Character info is rebuilt in every branch, before the loading flag clears
                    // and before the listener runs, so both see entries matching what is now on
                    // disk.
                    prepareCharacterInfo();
                    StaticData._isLoadingBackground = false;
                    if (!unzipResult) {
                        Log.i("error", "unzip failed");
                        if (listener != null) {
                            listener.onPresetLoaderFinish(RESULT_LOAD_ERROR_UNZIP);
                        }
                        EventBus.getDefault().post(new EventFetchedPresetBackground(FETCH_PRESET_BACKGROUND_FAIL));
                    } else {
                        // The version is saved only after a successful unzip; a failed extraction
                        // leaves the stored version as it was.
                        updatedPresetVersion(context);
                        if (listener != null) {
                            listener.onPresetLoaderFinish(RESULT_LOAD_SUCCEED);
                        }
                        EventBus.getDefault().post(new EventFetchedPresetBackground(FETCH_PRESET_BACKGROUND_SUCCESS));
                    }
                } else {
                    Log.i("GCPresetImageLoader", "FailToFetchBackgroundData");
                    prepareCharacterInfo();
                    StaticData._isLoadingBackground = false;
                    // A failed fetch is reported as a network error when the device is offline and
                    // as file-not-found otherwise; the FAIL event is posted whether or not a
                    // listener is set.
                    if (listener != null) {
                        if (!NetworkCheck.isOnline(context)) {
                            result = RESULT_LOAD_ERROR_NETWORK;
                        } else {
                            result = RESULT_FILE_NOT_FOUND;
                        }
                        listener.onPresetLoaderFinish(result);
                    }
                    EventBus.getDefault().post(new EventFetchedPresetBackground(FETCH_PRESET_BACKGROUND_FAIL));
                }
            } catch (Exception ex){
                ex.printStackTrace();
                prepareCharacterInfo();
                StaticData._isLoadingBackground = false;
                EventBus.getDefault().post(new EventFetchedPresetBackground(FETCH_PRESET_BACKGROUND_FAIL));
            }
        },true);
    }

    /**
     * Returns the absolute files directory of the underlying context; each caller in this class
     * appends "/files/" to it, so preset data lands in a nested files folder.
     */
    public String getAppDataDirPath(int outDirNo, Context context) {
        Context plainContext = GCUtils.getRealContext(context);
        return plainContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Joins a fixed base with the zip name from a string resource, which can differ per locale.
     */
    private String getDownLoadURL(Context context) {
        return "https://preset-contents.example/ver2.0.0/" + GCUtils.getRealContext(context).getResources().getString(R.string.background_zip_content);
    }

    private String getWritePathWithLocale(Context context) {
        return GCUtils.getRealContext(context).getResources().getString(R.string.IDS_BACKGROUND_LOCALE_DIR) + ".zip";
    }

    /**
     * Same folder startLoading unpacks into and prepareCharacterInfo scans.
     */
    public String getImageFolder(Context context){
        String zipFileName = getWritePathWithLocale(GCUtils.getRealContext(context));
        String writeFilePath = getAppDataDirPath(0, context)+"/files/"+zipFileName;
        int lengthRemove4LastCharacter = 4;
        return writeFilePath.substring(0, (writeFilePath.length() - lengthRemove4LastCharacter));
    }

    /**
     * Passes the key under which the preset version is stored to releaseMemoryFromKey, then reruns
     * prepareImage; any exception is logged and ignored.
     */
    public void reFetchImage(Context context){
        try {
            Context plainContext = GCUtils.getRealContext(context);
            String versionDirName = plainContext.getResources().getString(R.string.IDS_BACKGROUND_LOCALE_DIR);
            GCApplication.getInstance().getDataPreferenceManager().releaseMemoryFromKey(versionDirName);
            prepareImage(context);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * isExistImageData runs twice, once for the log and once for the decision, so its file and
     * preference checks happen twice per call.
     */
    public void prepareImage(Context context){
        try {
            Log.i("GCPresetImageLoader", "prepareImage >>> IsExistImage : " + isExistImageData(context));
            if (!isExistImageData(context)) {
                startLoading(context);
            } else {
                prepareCharacterInfo();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces GCDataDef.arrCharacterInfos with fresh entries on each call, one per identifier;
     * when IDENTIFIER_ALL_CHARACTER is null the existing array is kept. Entries without downloaded
     * images keep isUseDataServer false and empty paths, so their getUri methods return null.
     */
    public void prepareCharacterInfo(){
        try {
            if (GCDataDef.IDENTIFIER_ALL_CHARACTER != null) {
                Log.i("prepareCharacterInfo", ">>> TotalCharacter : " + GCDataDef.IDENTIFIER_ALL_CHARACTER.length);
                GCDataDef.arrCharacterInfos = new GCCharacterInfo[GCDataDef.IDENTIFIER_ALL_CHARACTER.length];
                String strFolderImage = getImageFolder(GCApplication.getInstance());
                File fileImage = new File(strFolderImage);
                for (int i = 0; i < GCDataDef.arrCharacterInfos.length; i++) {
                    GCDataDef.arrCharacterInfos[i] = new GCCharacterInfo();
                    String strCharacter = GCDataDef.IDENTIFIER_ALL_CHARACTER[i];
                    GCDataDef.arrCharacterInfos[i].setCharacterId(strCharacter);
                    // A character counts as downloaded only when the folder lists an entry named
                    // exactly its id; its images are then looked up beside that entry, so id "a1"
                    // uses chara_thumb_a1.jpg and cover_sheet_a1.png.
                    if (fileImage.exists() && (!TextUtils.isEmpty(strCharacter))) {
                        for(String strFileList : fileImage.list()){
                            if (strFileList.equals(strCharacter)){
                                GCDataDef.arrCharacterInfos[i].isUseDataServer = true;
                                //Set thumbnail data
                                String urlThumbPath = fileImage.getAbsolutePath() + "/chara_thumb_" + strCharacter + ".jpg";
                                File fileThumb = new File(urlThumbPath);
                                // A missing image file yields an empty path rather than a dangling
                                // one, which the getUri methods treat as absent.
                                if (fileThumb.exists()) {
                                    GCDataDef.arrCharacterInfos[i].urlThumbCharacter = urlThumbPath;
                                } else {
                                    GCDataDef.arrCharacterInfos[i].urlThumbCharacter = "";
                                }

                                //Set foreground
                                String urlFgPath = fileImage.getAbsolutePath() + "/cover_sheet_" + strCharacter + ".png";
                                File fileFg = new File(urlFgPath);
                                if (fileFg.exists()) {
                                    GCDataDef.arrCharacterInfos[i].urlForegroundCharacterCalling = urlFgPath;
                                } else {
                                    GCDataDef.arrCharacterInfos[i].urlForegroundCharacterCalling = "";
                                }

                                String urlBgPath = fileImage.getAbsolutePath() + "/bg_sheet_" + strCharacter + ".bkt";
                                File fileBg = new File(urlBgPath);
                                // Stops scanning the listing after the first match.
                                break;
                            }
                        }
                    }
                    Log.i("DataImageSetted", ">>> " + GCDataDef.arrCharacterInfos[i].toString());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled raw background images into the local background folder.
     */
    public void prepareResourceLocalBackground(Context context){
        String applicationPath = GCUtils.getRealContext(context).getFilesDir().getAbsolutePath();
        String strLocalFolder = applicationPath+"/files/backgroundLocal/";
        boolean isSuccess;
        for(int i=0;i<GCDataDef.RES_RAW_BACKGROUND_LOCAL.length;i++){
            try {
                File folder = new File(strLocalFolder);
                isSuccess = folder.mkdirs();
                // mkdirs returns false when the folder already exists, so the isDirectory check
                // lets later iterations keep copying.
                if (isSuccess || folder.isDirectory()){
                    // Raw resource i is copied to the file named NAME_CHARACTER_BG[i], so the two
                    // arrays must stay aligned and the name array be at least as long; a failed
                    // copy is logged and the loop moves on.
                    String strCopyToFilePath = strLocalFolder + GCDataDef.NAME_CHARACTER_BG[i];
                    GCUtils.CopyRAWtoSDCard(context, GCDataDef.RES_RAW_BACKGROUND_LOCAL[i], strCopyToFilePath);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
