/*
 * Manages downloaded character data kept per locale under the app's files directory, in
 * characters/<locale>/<id>, and decides whether a situation can play from local files or must
 * first download and unzip a zip archive. loadCharacterData is the entry point: it checks the
 * folder and version information from SituationInfoProvider, applies offline and storage rules,
 * and otherwise hands off to fetchCharacterZipData, whose listener extracts the archive and
 * records background and foreground paths through updateSituationInfo. Results never come back as
 * return values; every outcome is posted as an EventBus event. The singleton keeps one context and
 * the in-flight download helper, so cancelCurrentDownloadWhenAppToBackground can reach it. The
 * remaining public methods resolve animation table and voice files inside the same character
 * folder, returning "" when a file is missing.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchedDataSituation;
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnimWithTimer;
import jp.co.evdaria.ghostcalldx.eventbus.EventRecognizeConfigError;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowFetchingData;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.network.FetchDataNetworkHelper;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.network.OnFetchedDataNetworkListener;
import jp.co.evdaria.ghostcalldx.network.UnZipFile;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * The first getInstance call fixes the context for the whole process; later calls with a different
 * context get back the existing instance unchanged.
 */
public class GCCharacterDataManager {

    private final String TAG = GCCharacterDataManager.class.getSimpleName();

    private static GCCharacterDataManager _instance;

    /**
     * Root folder name under getFilesDir; each locale symbol gets a subfolder beneath it, so
     * character "abc" in locale "jp" lives in files/characters/jp/abc.
     */
    private final String DIR_ROOT = "characters";

    /**
     * Filename prefixes matched with startsWith; the first matching entry in the directory listing
     * is taken as the background or foreground image.
     */
    private final String PREFIX_BACKGROUND = "bg_sheet";
    private final String PREFIX_FOREGROUND = "cover";

    /**
     * animTable_1.plist is the fallback used by the count-based getAnimControlFilePath when the
     * numbered table is absent; animTable_2.plist is what existAnimTable2 looks for.
     */
    private final String FILENAME_ANIM_TABLE = "animTable_1.plist";
    private final String FILENAME_ANIM_TABLE2 = "animTable_2.plist";

    /**
     * Format for numbered tables: a count of 3 gives animTable_3.plist.
     */
    private final String FILENAME_ANIM_TABLE_COUNT = "animTable_%d.plist";

    private Context mContext;

    /**
     * One loader instance is shared by every FetchDataNetworkHelper this class creates.
     */
    private final MyLoader myLoader = new MyLoader();

    /**
     * Holds the download currently running so it can be cancelled; assigned in
     * fetchCharacterZipData and set back to null at the start of both listener callbacks.
     */
    private FetchDataNetworkHelper mFetchDataNetworkHelper = null;

    /**
     * Becomes true in cancelCurrentDownloadWhenAppToBackground and is not reset anywhere in this
     * class.
     */
    private boolean isCancelPlaySituationWhenAppToBackground = false;

    private GCCharacterDataManager(Context context) {
        mContext = context;
    }

    /**
     * A null argument falls back to the application context; once an instance exists the argument
     * is ignored.
     */
    public static GCCharacterDataManager getInstance(Context context) {
        if (_instance == null) {
            _instance = (context == null) ? new GCCharacterDataManager(GCApplication.getInstance().getApplicationContext()) : new GCCharacterDataManager(context);
        }
        return _instance;
    }

    public static GCCharacterDataManager getInstance() {
        if (_instance == null) {
            _instance = new GCCharacterDataManager(GCApplication.getInstance().getApplicationContext());
        }
        return _instance;
    }

    /**
     * Reads the "localize" key from the default SharedPreferences; only the exact value "ko" is
     * kept, and anything else, including a missing key (default ""), maps to "jp". The context is
     * refetched if it was null.
     */
    public String getCurrentLocaleSymbol() {
        if (mContext == null) {
            mContext = GCApplication.getInstance().getApplicationContext();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String localize = sharedPreferences.getString("localize", "");
        if (!"ko".equals(localize)) {
            localize = "jp";
        }
        return localize;
    }

    /**
     * Creates files/characters/<locale> with any missing parents so the downloader has a folder to
     * write into; exceptions are printed and swallowed.
     */
    private void makeDirDataIfNeed(String localeSymbol) {
        try {
            File cacheDir = new File(mContext.getFilesDir() + "/" + DIR_ROOT + "/" + localeSymbol);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The zip is saved straight into the locale folder, next to the extracted character folders;
     * "" when there is no context.
     */
    private String getPathOfFolderSavedZipDataCharacter(String localeSymbol) {
        return (mContext != null) ? mContext.getFilesDir() + "/" + DIR_ROOT + "/" + localeSymbol : "";
    }

    /**
     * Uses the locale it is given, whereas the public one-argument overload reads the preference
     * on every call; id "abc" with locale "ko" gives files/characters/ko/abc.
     */
    private String getDirData(String identificationCharacter, String localeSymbol) {
        return (mContext != null) ? mContext.getFilesDir() + "/" + DIR_ROOT + "/" + localeSymbol + "/" + identificationCharacter : "";
    }

    public String getDirData(String identificationCharacter) {
        return (mContext != null) ? mContext.getFilesDir() + "/" + DIR_ROOT + "/" + getCurrentLocaleSymbol() + "/" + identificationCharacter : "";
    }

    /**
     * Same path relative to the files directory, used by updateSituationInfo so the provider
     * stores relative paths such as characters/jp/abc.
     */
    private String getSubDirData(String identificationCharacter, String localeSymbol) {
        return DIR_ROOT + "/" + localeSymbol + "/" + identificationCharacter;
    }

    /**
     * Recursively removes the data of every locale, then asks the data preference manager to
     * release entries under the "prefHolder_situationVersion_" key prefix.
     */
    public void releaseRootFolder() {
        File rootDir = new File(mContext.getFilesDir() + "/" + DIR_ROOT);
        if (rootDir.exists()) {
            delete(rootDir);
        }
        GCApplication.getInstance().getDataPreferenceManager().releaseMemoryFromPrefixKey("prefHolder_situationVersion_");
    }

    /**
     * Only checks that the character folder exists, not what it holds, so a folder counts as
     * present whatever its contents.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isExistData(String identificationCharacter, String localeSymbol) {
        try {
            String dirData = getDirData(identificationCharacter, localeSymbol);
            return !TextUtils.isEmpty(dirData) && new File(dirData).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null latest version means nothing newer is known, so the data counts as latest; a null
     * current version with a known latest counts as outdated. Spaces are stripped first, so "1. 2"
     * compares as "1.2".
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isLatestData(String currentVersion, String latestVersion) {
        Log.i(TAG, "isLatestData >>> (currentVersion : " + currentVersion + ", latestVersion : " + latestVersion + ")");
        if (latestVersion == null) {
            return true;
        }
        if (currentVersion == null) {
            return false;
        }
        return compareVersion(currentVersion.replaceAll(" ", ""), latestVersion.replaceAll(" ", "")) >= 0;
    }

    /**
     * Compares dot-separated segments left to right and returns at the first difference. A missing
     * segment counts as "0", so "1.2" equals "1.2.0", and numeric parsing makes "1.10" newer than
     * "1.9".
     */
    private int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // Falls back to string order when either side is not a number, e.g. "2" against
                // "10a" compares '2' with '1' and returns positive.
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Removes the existing character folder so files from the older version cannot remain
     * alongside the newly extracted ones.
     */
    private void deleteDataIfNotNeed(String identificationCharacter, String localeSymbol) {
        try {
            String fileDataPath = getDirData(identificationCharacter, localeSymbol);
            if (!TextUtils.isEmpty(fileDataPath)) {
                File dataFile = new File(fileDataPath);
                if (dataFile.exists()) {
                    delete(dataFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: the files in each folder are deleted and its subfolders recursed before the
     * folder itself, because File.delete removes only empty directories. Errors are printed and
     * stop the deletion silently.
     */
    private void delete(File f) {
        try {
            if (f != null && f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) delete(file);
                    else file.delete();
                }
            }
            if (f != null) f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the locale preference again rather than using the symbol fetchCharacterZipData
     * received; the archive name is the play identifier plus ".zip". "" is returned only if an
     * exception occurs.
     */
    private String getUrlDataCharacter(String identificationCharacter) {
        try {
            if ("ko".equals(getCurrentLocaleSymbol())) {
                return "https://contents.example/v4_6/characters/ko/" + identificationCharacter + ".zip";
            } else {
                return "https://contents.example/v4_6/characters/jp/" + identificationCharacter + ".zip";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Load character data
     */
    public void loadCharacterData(final GCSituationListData situationListData, final int dummyTime, final boolean passWhenFinishPlayCallingAnimation, boolean isPrepareRecording) {
        // Three outcomes: play or report from local data when it exists and is current; handle
        // offline cases without downloading; otherwise download. dummyTime > 0 selects the timer
        // play event, and isPrepareRecording replaces any play event with a RECORDING
        // EventFetchedDataSituation. Any Throwable is printed and swallowed.
        try {
            // With no data there is nothing to load: only the error dialog event is posted, and no
            // finish-prepare event.
            if (situationListData == null) {
                EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
                return;
            }

            String currentLocaleSymbol = getCurrentLocaleSymbol();

            // The play identifier names both the local folder and the SituationInfoProvider entry.
            boolean isExistData = isExistData(situationListData.mUserData.getIdentifiedForPlay(), currentLocaleSymbol);

            EntitySituationInfo situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(situationListData.mUserData.getIdentifiedForPlay());
            // Identifiers containing "_speech" need valid recognition config; missing situation
            // info or a config error ends the call before any download is attempted.
            if (situationListData.mUserData.getIdentifiedForPlay().contains("_speech") && (situationInfo == null || situationInfo.isErrorConfigRecognize())) {
                EventBus.getDefault().post(new EventRecognizeConfigError());
                return;
            }

            // Without situation info the data counts as outdated, so even an existing folder takes
            // the network branch.
            boolean isLatestData = (situationInfo != null) ? isLatestData(situationInfo.currentVersion, situationInfo.latestVersion) : false;
            if (isExistData && isLatestData) { // Have latest data in folder..
                Log.i(TAG, "loadCharacterData >>> ExistData");

                // The flag is set before any event is posted, so a subscriber handling those
                // events already sees the data as prepared.
                situationListData.isPreparedData = true;

                // Refreshes background and foreground paths from the folder listing; this path
                // passes false, while a fresh download passes true.
                updateSituationInfo(false, situationListData.mUserData.getIdentifiedForPlay());

                EventBus.getDefault().post(new EventFinishPrepareCallingAnim());

                if (isPrepareRecording) {
                    // Recording preparation reports success with charaType() - 1 and posts no play
                    // event.
                    EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, true, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                } else {
                    // A positive dummyTime plays through the timer event; zero or negative plays
                    // at once and forwards passWhenFinishPlayCallingAnimation.
                    if (dummyTime > 0) {
                        EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(situationListData, dummyTime));
                    } else {
                        EventBus.getDefault().post(new EventPlayCallingAnim(situationListData, passWhenFinishPlayCallingAnimation));
                    }
                }
            } else {
                Log.i(TAG, "loadCharacterData >>> isAvailableWhenOffline : " + situationListData.isAvailableWhenOffline());
                // Offline: nothing is downloaded, and the outcome depends on the recording flag,
                // isAvailableWhenOffline and mDataType.
                if (!NetworkCheck.isOnline(mContext)) {
                    if (isPrepareRecording) {
                        // Recording preparation reports failure offline even if an older folder
                        // exists.
                        EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, false, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                    } else {
                        if (situationListData.isAvailableWhenOffline()) {
                            // Situations available offline are marked prepared and played although
                            // local data is missing or outdated.
                            situationListData.isPreparedData = true;
                            EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                            if (dummyTime > 0) {
                                EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(situationListData, dummyTime));
                            } else {
                                EventBus.getDefault().post(new EventPlayCallingAnim(situationListData, passWhenFinishPlayCallingAnimation));
                            }
                        } else {
                            // A non-zero mDataType shows the error dialog; type zero still plays,
                            // but without setting isPreparedData.
                            if (situationListData.mDataType != 0) {
                                EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
                            } else {
                                EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                if (dummyTime > 0) {
                                    EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(situationListData, dummyTime));
                                } else {
                                    EventBus.getDefault().post(new EventPlayCallingAnim(situationListData, passWhenFinishPlayCallingAnimation));
                                }
                            }
                        }
                    }
                    // Ends the offline handling so neither the storage check nor the download
                    // runs.
                    return;
                }

                // Storage is checked before downloading; if it cannot be written, preparation ends
                // with the write-file error dialog.
                if (!GCFilesWriter.isAvailableWrite()) {
                    Log.i(TAG, "loadCharacterData >>> NotExistData >>> NotAllowWriteData");
                    EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                    EventBus.getDefault().post(new EventShowLoadAnimErrorWriteFileDialog());
                    return;
                }

                Log.i(TAG, "loadCharacterData >>> NotExistData >>> FetchingData");
                // Passes the locale read at the start so the destination folder matches the one
                // that was checked.
                fetchCharacterZipData(situationListData, currentLocaleSymbol, dummyTime, passWhenFinishPlayCallingAnimation, isPrepareRecording);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the running helper if there is one; with no download in flight only the flag
     * changes.
     */
    public void cancelCurrentDownloadWhenAppToBackground() {
        isCancelPlaySituationWhenAppToBackground = true;
        if (mFetchDataNetworkHelper != null) mFetchDataNetworkHelper.cancel();
    }

    /**
     * Ensures the locale folder exists, builds the URL and starts a helper that saves <id>.zip
     * into the locale folder; the listener then extracts it or reports failure using the same
     * event rules as loadCharacterData.
     */
    private void fetchCharacterZipData(final GCSituationListData situationListData, final String symbolLocalCharacterFetched, final int dummyTime, final boolean passWhenFinishPlayCallingAnimation, final boolean isPrepareRecording) {
        makeDirDataIfNeed(symbolLocalCharacterFetched);

        try {
            String urlFile = getUrlDataCharacter(situationListData.mUserData.getIdentifiedForPlay());
            Log.d(TAG, "fetchCharacterZipData >>> URL : " + urlFile);
            if (!TextUtils.isEmpty(urlFile)) {
                // Posted only when a URL was built, just before the helper is created and started.
                EventBus.getDefault().post(new EventShowFetchingData());
                mFetchDataNetworkHelper = new FetchDataNetworkHelper(myLoader, urlFile,
                        situationListData.mUserData.getIdentifiedForPlay() + ".zip",
                        getPathOfFolderSavedZipDataCharacter(symbolLocalCharacterFetched),
                        new OnFetchedDataNetworkListener() {
                            @Override
                            public void onSuccess(String fileDataFetchedPath) {
                                try {
                                    // Cleared first, so a later cancel does not target a helper
                                    // that has already finished.
                                    mFetchDataNetworkHelper = null;

                                    Log.i(TAG, "fetchCharacterZipData >>> Success >>> fileDataFetchedPath : " + fileDataFetchedPath);
                                    // The old folder must be deleted before extraction; deleting
                                    // afterwards would remove the files just extracted.
                                    deleteDataIfNotNeed(situationListData.mUserData.getIdentifiedForPlay(), symbolLocalCharacterFetched);
                                    // Extracts the downloaded archive; false ends preparation with
                                    // the write-file error dialog, the same as missing storage.
                                    boolean isUnzipSuccess = new UnZipFile(mContext).extract(fileDataFetchedPath);
                                    if (isUnzipSuccess) {
                                        situationListData.isPreparedData = true;

                                        // Passes true where the local-data path passes false,
                                        // after the new files are in place so the background and
                                        // foreground lookups see them.
                                        updateSituationInfo(true, situationListData.mUserData.getIdentifiedForPlay());

                                        EventBus.getDefault().post(new EventFinishPrepareCallingAnim());

                                        if (isPrepareRecording) {
                                            EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, true, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                                        } else {
                                            if (dummyTime > 0) {
                                                EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(situationListData, dummyTime));
                                            } else {
                                                EventBus.getDefault().post(new EventPlayCallingAnim(situationListData, passWhenFinishPlayCallingAnimation));
                                            }
                                        }
                                    } else {
                                        EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                        EventBus.getDefault().post(new EventShowLoadAnimErrorWriteFileDialog());
                                    }
                                } catch (Exception e) {
                                    // A failure during deletion, extraction or info update reports
                                    // failure for recording, and otherwise ends preparation with
                                    // the generic error dialog.
                                    e.printStackTrace();

                                    if (isPrepareRecording) {
                                        EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, false, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                                    } else {
                                        EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                        EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                mFetchDataNetworkHelper = null;
                                Log.d(TAG, "fetchCharacterZipData >>> Failed");
                                if (isPrepareRecording) {
                                    EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, false, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                                } else {
                                    // A non-zero mDataType re-checks connectivity to choose
                                    // between the network error and the generic error dialog; type
                                    // zero plays anyway, as in the offline branch.
                                    if (situationListData.mDataType != 0) {
                                        if (!NetworkCheck.isOnline(mContext)) {
                                            EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                            EventBus.getDefault().post(new EventShowLoadAnimNetworkErrorDialog());
                                        } else {
                                            EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                            EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
                                        }
                                    } else {
                                        EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                                        if (dummyTime > 0) {
                                            EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(situationListData, dummyTime));
                                        } else {
                                            EventBus.getDefault().post(new EventPlayCallingAnim(situationListData, passWhenFinishPlayCallingAnimation));
                                        }
                                    }
                                }
                            }
                        });
                // Starts the download; the result arrives only through the listener above.
                mFetchDataNetworkHelper.execute();
            } else {
                // An empty URL comes only from the exception path of getUrlDataCharacter and is
                // reported like a failed download.
                if (isPrepareRecording) {
                    EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, false, EventFetchedDataSituation.REASON_FETCH.RECORDING));
                } else {
                    EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                    EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
                }
            }
        } catch (Throwable e) {
            // Any Throwable while setting up the download is reported the same way as a failed
            // extraction.
            e.printStackTrace();
            if (isPrepareRecording) {
                EventBus.getDefault().post(new EventFetchedDataSituation(situationListData.mUserData.charaType() - 1, false, EventFetchedDataSituation.REASON_FETCH.RECORDING));
            } else {
                EventBus.getDefault().post(new EventFinishPrepareCallingAnim());
                EventBus.getDefault().post(new EventShowLoadAnimErrorDialog());
            }
        }
    }

    /**
     * Looks up the stored thumbnail version under the key for the current locale; "" when it is
     * missing or an exception occurs.
     */
    public String getCurrentVersionOfThumbnail() {
        try {
            return GCApplication.getInstance().getDataPreferenceManager().getDataStringFromHolder(getKeyHolderDataVersionOfThumbnail(getCurrentLocaleSymbol()), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getKeyHolderDataVersionOfThumbnail(String currentLocaleSaved) {
        // Locale "ko" gives "thumbnail_ko"; any other value gives "thumbnail_jp".
        return "ko".equals(currentLocaleSaved) ? "thumbnail_ko" : "thumbnail_jp";
    }

    /**
     * Builds paths relative to the files directory; for id "abc", locale "jp" and file
     * "bg_sheet01.png" the background path is characters/jp/abc/bg_sheet01.png. With no match the
     * path stays "", not a bare folder path. The background path is passed twice, and the fourth
     * argument is always "".
     */
    private void updateSituationInfo(boolean isLatestData, String identificationCharacter) {
        String currentLocaleSymbol = getCurrentLocaleSymbol();
        String currentLocaleSymbolPath = getSubDirData(identificationCharacter, currentLocaleSymbol);

        final String background = getBackgroundOfCharacter(identificationCharacter, currentLocaleSymbol);
        String backgroundPath = !TextUtils.isEmpty(background) ? currentLocaleSymbolPath + "/" + background : background;

        final String foreground = getForegroundOfCharacter(identificationCharacter, currentLocaleSymbol);
        String foregroundPath = !TextUtils.isEmpty(foreground) ? currentLocaleSymbolPath + "/" + foreground : foreground;

        SituationInfoProvider.getInstance().updateSituationInfo(isLatestData, identificationCharacter, currentLocaleSymbol, "", backgroundPath, foregroundPath, backgroundPath);
    }

    /**
     * Returns the first name in File.list order that starts with "bg_sheet"; that order is
     * unspecified, so with several matches any one may be picked. "" if the folder is missing or
     * nothing matches.
     */
    private String getBackgroundOfCharacter(String identificationCharacter, String localeSymbol) {
        try {
            File mFolderCharacterData = new File(getDirData(identificationCharacter, localeSymbol));
            if (mFolderCharacterData.exists()) {
                for (String fileName : mFolderCharacterData.list()) {
                    if (fileName.startsWith(PREFIX_BACKGROUND)) {
                        return fileName;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same lookup as the background, with the "cover" prefix.
     */
    private String getForegroundOfCharacter(String identificationCharacter, String localeSymbol) {
        try {
            File mFolderCharacterData = new File(getDirData(identificationCharacter, localeSymbol));
            if (mFolderCharacterData.exists()) {
                for (String fileName : mFolderCharacterData.list()) {
                    if (fileName.startsWith(PREFIX_FOREGROUND)) {
                        return fileName;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tries animTable_<count>.plist and falls back to animTable_1.plist; with count 3 and only the
     * first table present, the first table's path is returned. "" if neither exists.
     */
    public String getAnimControlFilePath(String identificationCharacter, long countPlaySituation) {
        try {
            String currenLocalySymbol = getCurrentLocaleSymbol();
            File fileAnimPathTemp = new File(getDirData(identificationCharacter, currenLocalySymbol) + "/" + String.format(FILENAME_ANIM_TABLE_COUNT, countPlaySituation));
            Log.d(TAG, "getAnimControlFilePath >>> FileAnimPath : " + fileAnimPathTemp.getAbsolutePath() + ", Exist : " + fileAnimPathTemp.exists());
            File fileAnimPath = (fileAnimPathTemp.exists()) ? fileAnimPathTemp : new File(getDirData(identificationCharacter, currenLocalySymbol) + "/" + FILENAME_ANIM_TABLE);
            return fileAnimPath.exists() ? fileAnimPath.getAbsolutePath() : "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the highest N among names of the form animTable_N.ext with exactly one dot and one
     * underscore, so animTable_1.plist and animTable_4.plist give 4. A name like
     * animTable_2.bak.plist is skipped. A non-numeric N throws out of the loop and returns the
     * maximum found before it; a missing folder gives 0.
     */
    public int getMaxCountAnimTable(String identificationCharacter, String localeSymbol) {
        int maxCountAnim = 0;
        try {
            File animPathDir = new File(getDirData(identificationCharacter, localeSymbol));
            if (animPathDir.exists() && animPathDir.isDirectory()) {
                String[] arrFiles = animPathDir.list();
                for (String child : arrFiles) {
                    if (child.startsWith("animTable")) {
                        String[] arrNameSplitAnimTable = child.split("\\.");
                        if (arrNameSplitAnimTable.length == 2) {
                            String[] arrAnimTableNameFile = arrNameSplitAnimTable[0].split("_");
                            if (arrAnimTableNameFile.length == 2) {
                                int count = Integer.parseInt(arrAnimTableNameFile[1]);
                                if (maxCountAnim < count) {
                                    maxCountAnim = count;
                                }
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException n) {
            n.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return maxCountAnim;
    }

    /**
     * True only for an exact animTable_2.plist entry in the character folder of the given locale.
     */
    public boolean existAnimTable2(String identificationCharacter, String localeSymbol) {
        try {
            File animPathDir = new File(getDirData(identificationCharacter, localeSymbol));
            if (animPathDir.exists() && animPathDir.isDirectory()) {
                String[] arrFiles = animPathDir.list();
                for (String child : arrFiles) {
                    if (child.equals(FILENAME_ANIM_TABLE2)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the given table name directly with no fallback; "" when it is absent.
     */
    public String getAnimControlFilePath(String identificationCharacter, String fileNameAnimTable) {
        try {
            String currenLocalySymbol = getCurrentLocaleSymbol();
            File fileAnimPath = new File(getDirData(identificationCharacter, currenLocalySymbol) + "/" + fileNameAnimTable);
            Log.d(TAG, "getAnimControlFilePath >>> FileAnimPath : " + fileAnimPath.getAbsolutePath() + ", Exist : " + fileAnimPath.exists());
            return fileAnimPath.exists() ? fileAnimPath.getAbsolutePath() : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves a voice file in the current locale's character folder; "" if it does not exist or
     * an exception occurs.
     */
    public String getVoiceFilePath(String identificationCharacter, String voiceName) {
        try {
            String currenLocalySymbol = getCurrentLocaleSymbol();
            File file = new File(getDirData(identificationCharacter, currenLocalySymbol) + "/" + voiceName);
            return file.exists() ? file.getAbsolutePath() : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
