/*
 * Keeps the app's saved recordings in a local SQLite table. It keeps purchase flags, points,
 * counters and timestamps in the default shared preferences, and adds helpers for file paths and
 * for checking that downloaded character data exists on disk. Schema creation and step-by-step
 * upgrades add the motion file column at version 2 and the sort index column at version 3. The
 * read, update and insert methods check the open database's version before touching the sort
 * column. Each database method opens the helper's database and closes it before returning, so a
 * method that calls another one reopens the database afterwards. Deleting a record also removes
 * its audio file and motion file, and resetting the app removes every record that way before
 * clearing the paid flags.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.jni.AudioFileConverter;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder;

public class GCDataManager extends SQLiteOpenHelper {
    public static final String DBName = "UserData.sql";
    public static final String UserDataTblName = "tblUserData";
    public static final int DBVersion = 3;

    /**
     * Schema versions at which onUpgrade adds a column; each must stay in step with its ALTER
     * TABLE case and with DBVersion.
     */
    final int VERSION_MOTION_FILE_NAME = 2;
    final int VERSION_SORT_RECORD = 3;

    private static final String ColumNo = "No";
    private static final String ColumCharaType = "CharaType";
    private static final String ColumBGType = "BGType";
    private static final String ColumRingtoneType = "RingtoneType";
    private static final String ColumSituation = "Situation";
    private static final String ColumAudioFileName = "AudioFileName";
    private static final String ColumAudioDate = "Date";
    private static final String ColumAudioPlayMSec = "PlayMSec";
    private static final String ColumMotion = "MotionFileName";
    /**
     * Column name looked for when ColumMotion is absent from a cursor; finding it marks a row in
     * the iOS layout in createUserDataAtStatement.
     */
    private static final String ColumMotioniOS = "MotionFilePath";
    /**
     * The column stored under the name IsNew holds an integer sort position; userDataList orders
     * ascending by it and saveUserData appends new rows after its maximum.
     */
    private static final String ColumSortIndex = "IsNew";
    private static final String Count_UserData = "SELECT COUNT(No) FROM tblUserData";
    private static final String Select_UserData = "SELECT * FROM tblUserData";
    /**
     * Appended to queries only when the database version is at least DBVersion, because older
     * tables lack this column.
     */
    private final String ORDER_SortIndex = " ORDER BY " + ColumSortIndex + " ASC";
    private final String QUERY_GetMaxSortIndex = "SELECT MAX(" + GCDataManager.ColumSortIndex + ") FROM " + GCDataManager.UserDataTblName;

    /**
     * The version 2 layout has no sort column, and the version 3 layout differs only by the
     * trailing integer sort column. No is an INTEGER PRIMARY KEY, so inserts that leave it out get
     * a key assigned by SQLite.
     */
    private static final String Create_UserDataTbl_v2 = "CREATE TABLE " + UserDataTblName + "(" + ColumNo + " INTEGER PRIMARY KEY, " + ColumCharaType + " INTEGER, " + ColumBGType + " INTEGER, " + ColumRingtoneType + " INTEGER, " + ColumSituation + " TEXT, " + ColumAudioFileName + " TEXT, " + ColumAudioDate + " TEXT, " + ColumAudioPlayMSec + " INTEGER, " + ColumMotion + " TEXT)";
    private static final String Create_UserDataTbl_v3 = "CREATE TABLE " + UserDataTblName + "(" + ColumNo + " INTEGER PRIMARY KEY, " + ColumCharaType + " INTEGER, " + ColumBGType + " INTEGER, " + ColumRingtoneType + " INTEGER, " + ColumSituation + " TEXT, " + ColumAudioFileName + " TEXT, " + ColumAudioDate + " TEXT, " + ColumAudioPlayMSec + " INTEGER, " + ColumMotion + " TEXT, " + ColumSortIndex + " INTEGER)";

    private static final String dFirstStartKey = "isFirst";
    private static final String dNewsDateKey = "newsDate";
    private static final String dPurchasedInfinityUserDataPrefKey = "InfUD";
    private static final String dPurchasedCharacterKey_fmt = "Chara_%d";
    private static final String dPointKey = "Point";
    private static final String dPoolPointKey = "poolPoint";
    private static final String dVersionCodeKey = "versionCode";
    private static final String dSaveDayKey = "saveDay"; // 夜中の0:00が過ぎた後最初の保存を管理（１日の基準）
    private static final String dlaunchDayKey = "launch"; // 起動１日後を管理
    private Context mAppContext = null;
    /**
     * Situation list cache, replaced on every cvDataList call.
     */
    private ArrayList<GCSituationListData> mCVDataList = new ArrayList<>();

    /**
     * The given version goes to SQLiteOpenHelper, which compares it with the file's stored version
     * to choose between onCreate and onUpgrade; the context is kept for file paths and
     * preferences.
     */
    public GCDataManager(Context context, int dbVersion) {
        super(context, DBName, null, dbVersion);
        mAppContext = context;
    }

    public void poolTempPoint(int inPoint) {
    }

    /**
     * Date stamp stored with each saved recording, formatted as year, month and day separated by
     * slashes.
     */
    public static String CurrentDateString() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return dateFormat.format(date);
    }

    /**
     * Puts a timestamp of the current time in front of the extension; a null extension becomes
     * empty, so only the timestamp is returned.
     */
    public static String GenerateAudioFileName(String IN_Ext) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMDDHHmmssSSSS");
        String Ext = IN_Ext;
        if (Ext == null) Ext = "";
        return dateFormat.format(date) + Ext;
    }

    /**
     * Base for situation names: today's date as yyyyMMdd followed by an underscore.
     */
    public static String generateSituationBaseName() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(date) + "_";
    }

    /**
     * Takes the v2 layout only when the stored version is nonzero and below DBVersion; a new file
     * reports version 0 and gets the v3 layout with the sort column. Failures are printed and
     * swallowed, so the method returns normally even if the table was not created.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.i("DBManager", "Version : " + db.getVersion());
            if (db != null) {
                if (db.getVersion() < DBVersion && db.getVersion() != 0) {
                    Log.i("DBManager", "SQLQueryCreate_v2 : " + Create_UserDataTbl_v2);
                    db.execSQL(Create_UserDataTbl_v2);
                } else {
                    Log.i("DBManager", "SQLQueryCreate_v3 : " + Create_UserDataTbl_v3);
                    db.execSQL(Create_UserDataTbl_v3);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DBManager", "onUpgrade >>> oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        // Runs each step after the old version in order. A jump from 1 to 3 runs case 2 (adds the
        // motion column) and then case 3 (adds the sort column), while a jump from 2 to 3 runs
        // only case 3; versions with no case do nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case VERSION_MOTION_FILE_NAME:
                    db.execSQL("ALTER TABLE " + UserDataTblName + " ADD " + ColumMotion + " TEXT ");
                    break;
                case VERSION_SORT_RECORD:
                    db.execSQL("ALTER TABLE " + UserDataTblName + " ADD " + ColumSortIndex + " INTEGER ");
                    break;
                default:
                    break;
            }
        }
    }

    private void upgradeFromVersion1(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the motion column only on a move up from version 1; any other old version, or a new
        // version not above the old one, leaves the table unchanged.
        if (oldVersion != 1) return; //ver1からver2に上げる場合のみ実施
        if (oldVersion >= newVersion) return;
        db.execSQL("ALTER TABLE " + UserDataTblName + " ADD " + ColumMotion + " TEXT ");
    }

    /**
     * Recordings live in the app's internal files directory; null is returned when there is no
     * context.
     */
    public String AudioSaveDirPath() {
        if (mAppContext == null) return null;
        return mAppContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Joins the file name onto that directory, so "a.m4a" becomes the files directory path plus
     * "/a.m4a"; a null name or directory yields null.
     */
    public String MakeAudioSavePathAtFileName(String IN_FileName) {
        if (IN_FileName == null) return null;
        String DirPath = AudioSaveDirPath();
        if (DirPath == null) return null;
        return DirPath + "/" + IN_FileName;
    }

    /**
     * A missing key counts as a first start, as does a missing context; once didFirstStarting
     * writes false, later calls return false.
     */
    public boolean isFirstStarting() {
        if (mAppContext == null) return true; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return true; // Default
        return prefs.getBoolean(dFirstStartKey, true);
    }

    /**
     * commit writes synchronously, so the flag is stored before the method returns.
     */
    public void didFirstStarting() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dFirstStartKey, false);
        editor.commit();
    }

    /**
     * -1 means no news date has been saved or there is no context; saveUpdateNewsDate writes the
     * value read here.
     */
    public long getUpdateNewsDate() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getLong(dNewsDateKey, -1);
    }

    public void saveUpdateNewsDate(long updateDate) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(dNewsDateKey, updateDate);
        editor.commit();
    }

    /**
     * The infinity flag has three writers: didPurchaesInfinityUserData sets it,
     * setPurchaseInfinityState sets either value, and initializeAppData clears it.
     */
    public boolean isInfinityUserDataPurchased() {
        if (mAppContext == null) return false; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return false; // Default
        return prefs.getBoolean(dPurchasedInfinityUserDataPrefKey, false);
    }

    public void didPurchaesInfinityUserData() {
        if (mAppContext == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(dPurchasedInfinityUserDataPrefKey, true);
        editor.commit();
    }

    public void setPurchaseInfinityState(boolean IsPurchase) {
        if (mAppContext == null) return;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
            if (prefs == null) return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(dPurchasedInfinityUserDataPrefKey, IsPurchase);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 only when there is no context or preferences, but 0 when the key was never
     * written, so callers can tell the two apart.
     */
    public int GetPoint() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getInt(dPointKey, 0);
    }

    public void SetPoint(int Point) {
        if (mAppContext == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(dPointKey, Point);
        editor.commit();
    }

    /**
     * Each character has its own key built from the format, so type 3 reads "Chara_3"; an absent
     * key or any exception counts as not purchased.
     */
    public boolean isCharacterPurchased(int CharaType) {
        try {
            if (mAppContext == null) return false; // Default
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
            if (prefs == null) return false; // Default
            String key = String.format(dPurchasedCharacterKey_fmt, CharaType);
            if (key == null) return false;
            boolean Purchased = prefs.getBoolean(key, false);
            Log.i("isCharacterPurchased", "CharaType : " + CharaType + ", key : " + key + ", IsPurchased : " + Purchased);
            return Purchased;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes true under the same per-character key that isCharacterPurchased reads.
     */
    public void didCharacterPurchased(int CharaType) {
        if (mAppContext == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        String key = String.format(dPurchasedCharacterKey_fmt, CharaType);
        if (key == null) return;

        Log.i("didCharacterPurchased", "CharaType : " + CharaType + ", key : " + key + ", Purchase : " + String.valueOf(true));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Uses the same key as the other character methods, but can set the flag either way, and
     * exceptions are printed rather than thrown.
     */
    public void setPurchaseCharacterState(int CharaType, boolean IsPurchase) {
        if (mAppContext == null) return;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
            if (prefs == null) return;
            String key = String.format(dPurchasedCharacterKey_fmt, CharaType);
            if (key == null) return;
            Log.i("PurchaseCharacterState", "CharaType : " + CharaType + ", key : " + key + ", isPurchased : " + IsPurchase);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, IsPurchase);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wipes user data: each row goes through deleteUserDataAtNo, so its audio and motion files are
     * removed too; then points, the infinity flag and every purchasable character's flag are
     * reset. Keys for first start, news date, save day, launch time, save count, pool points and
     * version code keep their values.
     */
    public void initializeAppData() {
        if (mAppContext == null) return;
        // ユーザデータ
        ArrayList<GCUserData> list = userDataList();
        // The whole list is read before any delete, since each delete opens and closes the
        // database itself.
        for (GCUserData userData : list)
            deleteUserDataAtNo(userData.mDataNo);
        // 設定値関連
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(dPointKey, 0);
        editor.putBoolean(dPurchasedInfinityUserDataPrefKey, false);

        for (GCCharacterType initializeChara : GCCharacterType.Companion.purchaseCharaList()) {
            String key = String.format(dPurchasedCharacterKey_fmt, initializeChara.getCharaNumber());
            if (key == null) continue;
            editor.putBoolean(key, false);
        }
        // apply writes the changes in the background, unlike the commit used by the other writers.
        editor.apply();
    }

    /**
     * With no stored day the default -1 ms puts the calendar just before the epoch, which never
     * matches the present date, so the next isTheSameDay reports a change; null is returned
     * without a context.
     */
    private Calendar getPreviousSaveDay() {
        if (mAppContext == null) return null; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return null; // Default
        Calendar savedCal = Calendar.getInstance();
        long previousDay = prefs.getLong(dSaveDayKey, -1);
        savedCal.setTimeInMillis(previousDay);
        return savedCal;
    }

    private void setSituationSaveDay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(dSaveDayKey, Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    /**
     * Returns true when the stored save day differs from today in date, month or year. On a change
     * it stores now as the new save day and resets the save count to 0, so the first call of each
     * calendar day starts a fresh count. Example: stored day the 4th, today the 5th, so the dates
     * differ, the result is true and the count becomes 0.
     */
    public boolean isTheSameDay() {
        Calendar currentDay = Calendar.getInstance(); //今の日時
        Calendar savedDay = getPreviousSaveDay(); //ストレージに取得
        int currentMonth = currentDay.get(Calendar.MONTH);
        int saveMonth = savedDay.get(Calendar.MONTH);
        int currentYear = currentDay.get(Calendar.YEAR);
        int saveYear = savedDay.get(Calendar.YEAR);
        boolean rBoolen;
        if (currentDay.get(Calendar.DATE) != savedDay.get(Calendar.DATE)
                || currentMonth != saveMonth
                || currentYear != saveYear)
            rBoolen = true;
        else
            rBoolen = false;
        if (rBoolen) {
            setSituationSaveDay();
            addCountNumber(true);
        }
        return rBoolen;
    }

    /**
     * Reads the pool point key, 0 when absent and -1 without a context.
     */
    public int getPoolTempPoint() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getInt(dPoolPointKey, 0);
    }

    /**
     * 0 when never written, -1 only without a context.
     */
    public int getSaveCountNumber() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getInt("saveCount", 0);
    }

    /**
     * With isReset false the stored count goes up by one, so 4 becomes 5; with isReset true it is
     * set to 0 and the computed number goes unused.
     */
    public void addCountNumber(boolean isReset) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        int number = getSaveCountNumber() + 1;
        if (!isReset)
            editor.putInt("saveCount", number);
        else
            editor.putInt("saveCount", 0);

        editor.commit();
    }

    /**
     * Turns the stored launch time into a calendar; a never-saved time of -1 gives an instant just
     * before the epoch.
     */
    public Calendar getPreviousLaunchDay() {
        long launchDay = getPreviousLaunchTime();
        Calendar previousLaunchDay = Calendar.getInstance();
        previousLaunchDay.setTimeInMillis(launchDay);
        return previousLaunchDay;
    }

    //起動１日経ったかをチェック
    public boolean isAfterOneday() {
        // Compares the elapsed milliseconds with 86,400,000 (24 × 60 × 60 × 1000). Only a strictly
        // greater gap counts, and then the launch time is reset to now, so the next true needs
        // another full day. A never-saved time of -1 gives a huge gap, so the first call returns
        // true.
        long launchDay = getPreviousLaunchTime();
        Calendar current = Calendar.getInstance();
        long currentDay = current.getTimeInMillis();
        long timeDiff = 24 * 60 * 60 * 1000; //１日
        long diff = currentDay - launchDay;
        if (diff > timeDiff) {
            saveLaunchTime();
            return true;
        } else {
            return false;
        }
    }
    /**
     * -1 marks no saved launch time or no context.
     */
    private long getPreviousLaunchTime() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getLong(dlaunchDayKey, -1);
    }

    private void saveLaunchTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(dlaunchDayKey, Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    // ##############################################################
    // SituationData
    // ##############################################################

    public ArrayList<GCSituationListData> cvDataList() {
        // The cleared or new list is replaced by the generated one anyway, so each call rebuilds
        // the situation list from preset data in the character order the main menu provider gives.
        if (mCVDataList == null) mCVDataList = new ArrayList<GCSituationListData>();
        else mCVDataList.clear();
        mCVDataList = GCPresetData.generateListSituationData(mAppContext.getApplicationContext(), MainMenuProvider.getInstance().getOrderCharacters());
        return mCVDataList;
    }

    /**
     * True only when every listed file or directory exists under the files directory; the loop
     * stops at the first missing entry, and a type with no list gives false.
     */
    public boolean IsExistsNecessayDataForChara(int IN_CharaType) {
        if (mAppContext == null) return false;
        String[] NecessaryDataArray = GCDataDef.DataDirOrFileNamesAtCharaType(IN_CharaType);
        if (NecessaryDataArray == null) return false;
        String DirPath = mAppContext.getFilesDir().getAbsolutePath();
        boolean NonExsist = false;
        for (String NameOrDir : NecessaryDataArray) {
            String FullPath = DirPath + "/" + NameOrDir;
            if (!new File(FullPath).exists()) {
                NonExsist = true;
                break;
            }
        }
        return !NonExsist;
    }

    public boolean isExistNecessaryMotion(int inCharaType) {
        if (mAppContext == null) return false;
        try {
            String dirPath = mAppContext.getFilesDir().getAbsolutePath();
            String zipDir = "";
            // Only types 25 and 26 get a directory; for any other type the directory part is
            // empty, so both motion files are looked for directly under the files directory.
            if (inCharaType == 25) {
                // フランケンシュタイン
                zipDir = "frankenstein.anim";
            } else if (inCharaType == 26) {
                // ミイラ女
                zipDir = "mummy.anim";
            }
            // 必要なフレームや画像が無いか確認
            String nodPath = dirPath + "/" + zipDir + "/nod.ani2";
            String faceUpPath = dirPath + "/" + zipDir + "/face_up.ani2";
            return new File(nodPath).exists() && new File(faceUpPath).exists();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception counts as the motion data being present.
            return true;
        }
    }

    // ##############################################################
    // ユーザデータ
    // ##############################################################
    public ArrayList<GCUserData> userDataList() {
        ArrayList<GCUserData> userDataList = new ArrayList<GCUserData>();
        try {
            // The version is read from the opened database, so tables still below DBVersion are
            // queried without ORDER BY and rows come back in whatever order SQLite returns.
            SQLiteDatabase db = getReadableDatabase();
            StringBuilder strBuild = new StringBuilder(Select_UserData);
            if (db.getVersion() >= DBVersion)
                strBuild.append(ORDER_SortIndex);
            String query = strBuild.toString();

            //古い版からのアップグレードに対応するためデーベースバージョンチェック
            Cursor cursor;
            if (db.getVersion() >= DBVersion) {
                cursor = db.rawQuery(query, null);
            } else {
                cursor = db.rawQuery(Select_UserData, null);
            }

            // Each row becomes a GCUserData; if anything throws, the error is printed and the rows
            // read so far are returned.
            if (cursor != null)
                while (cursor.moveToNext())
                    userDataList.add(createUserDataAtStatement(cursor));
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDataList;
    }

    /**
     * Looks up one row by its key and returns null when no row matches; unlike userDataList,
     * exceptions are not caught here.
     */
    public GCUserData userDataAtNo(int IN_No) {
        GCUserData userData = null;
        SQLiteDatabase db = getReadableDatabase();
        String query = Select_UserData + String.format(" WHERE No=%d", IN_No);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
            userData = createUserDataAtStatement(cursor);
        cursor.close();
        db.close();
        return userData;
    }

    public int numOfUserData() {
        int numOfData = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = Count_UserData;
        Cursor cursor = db.rawQuery(query, null);
        // COUNT yields a single row, so the loop runs once and its value is the result; 0 stays if
        // no row comes back.
        if (cursor.moveToFirst())
            do {
                numOfData = cursor.getInt(0);
            } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return numOfData;
    }

    /**
     * Returns the largest stored sort index: rows with 2, 5 and 7 give 7, and saveUserData then
     * assigns 8.
     */
    public int getMaxSortIndex() {
        int maxIndex = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = QUERY_GetMaxSortIndex;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
            do {
                maxIndex = cursor.getInt(0);
            } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return maxIndex;
    }

    // ユーザーによる場合（動画保存する時に）
    public boolean saveUserData(GCUserDataBasicParam IN_UserParam, String IN_Situation, String IN_AudioFilePath, String IN_MotionFilePath, int sortingIndex) {
        if (IN_UserParam == null) return false;
        if (IN_Situation == null) return false;
        if (IN_AudioFilePath == null) return false;
        if (!IN_UserParam.IsValidData()) return false;
        if (IN_Situation.length() <= 0) return false;
        if (IN_AudioFilePath.length() <= 0) return false;
        String DateString = CurrentDateString();
        if (DateString == null) return false;
        String LocalPath = MakeAudioSavePathAtFileName(IN_AudioFilePath);
        if (!(new File(LocalPath).exists())) return false;
        // Playback length in milliseconds is measured from the saved file, not passed in.
        int PlayMSec = AudioFileConverter.CalcAudioPlayMSecAtPath(LocalPath);
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return false;
        ContentValues cvs = new ContentValues();
        cvs.put(ColumCharaType, IN_UserParam.mCharaType);
        cvs.put(ColumBGType, IN_UserParam.mBGType);
        cvs.put(ColumRingtoneType, IN_UserParam.mRingToneType);
        cvs.put(ColumSituation, IN_Situation);
        cvs.put(ColumAudioFileName, IN_AudioFilePath);
        cvs.put(ColumAudioDate, DateString);
        cvs.put(ColumAudioPlayMSec, PlayMSec);
        cvs.put(ColumMotion, IN_MotionFilePath);
        if (db.getVersion() >= DBVersion) { // インデックスを更新
            if (sortingIndex == -1) {
                int newIndex = getMaxSortIndex() + 1;
                // getMaxSortIndex closes the database it opened, so the writable database is
                // fetched again before the insert.
                db = getWritableDatabase();
                cvs.put(ColumSortIndex, newIndex);
            } else {
                cvs.put(ColumSortIndex, sortingIndex);
            }
        }
        db.insert(UserDataTblName, null, cvs);
        db.close();
        return true;
    }

    /**
     * Overwrites every column of the row whose No equals mDataNo. Returns the number of changed
     * rows from SQLiteDatabase.update, or -1 when the database is unavailable or the update
     * throws.
     */
    public int updateUserData(GCUserData userData) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return -1;
        int result = -1;
        try {
            ContentValues cvs = new ContentValues();
            cvs.put(ColumCharaType, userData.charaType());
            cvs.put(ColumBGType, userData.bgType());
            cvs.put(ColumRingtoneType, userData.ringToneType());
            cvs.put(ColumSituation, userData.mSituation);
            cvs.put(ColumAudioFileName, userData.mAudioFileName);
            cvs.put(ColumAudioDate, userData.created);
            cvs.put(ColumAudioPlayMSec, userData.mAudioPlayMSec);
            cvs.put(ColumMotion, userData.mMotionFileName);
            if (db.getVersion() >= DBVersion) {
                cvs.put(ColumSortIndex, userData.sortIndex);
            }
            result = db.update(UserDataTblName, cvs, "No = " + userData.mDataNo, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // マイグレーションのためのsave
    public boolean saveUserData(GCUserData userData) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return false;
        ContentValues cvs = new ContentValues();
        cvs.put(ColumCharaType, userData.charaType());
        cvs.put(ColumBGType, userData.bgType());
        cvs.put(ColumRingtoneType, userData.ringToneType());
        cvs.put(ColumSituation, userData.mSituation);
        cvs.put(ColumAudioFileName, userData.mAudioFileName);
        cvs.put(ColumAudioDate, userData.created);
        cvs.put(ColumAudioPlayMSec, userData.mAudioPlayMSec);
        cvs.put(ColumMotion, userData.mMotionFileName);
        if (db.getVersion() >= DBVersion) {
            cvs.put(ColumSortIndex, userData.sortIndex);
        }
        db.insert(UserDataTblName, null, cvs);
        db.close();
        return true;
    }

    /**
     * Reads the row first because its audio and motion file names are needed once the row is gone;
     * returns false when no row has that No or when anything throws.
     */
    public boolean deleteUserDataAtNo(int IN_No) { // 削除
        try {
            GCUserData userData = userDataAtNo(IN_No);
            if (userData == null) return false;
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            // The row is removed before the files, so a failure while deleting files leaves the
            // record deleted while the method returns false.
            db.delete(UserDataTblName, String.format("%s=%d", ColumNo, IN_No), null);
            db.close();
            File File = new File(MakeAudioSavePathAtFileName(userData.mAudioFileName));
            if (File.exists()) File.delete();
            // The motion file path comes from GCMotionRecorder.exportPath applied to the stored
            // motion name.
            GCMotionRecorder.deleteMotionFile(GCMotionRecorder.exportPath(userData.mMotionFileName, mAppContext));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the cursor's current row to a GCUserData. It looks for the Android motion column first
     * and falls back to the iOS one; finding only the iOS one sets flag, which shifts the stored
     * character type by one before use. Any failure is printed and the partly filled object is
     * still returned.
     */
    public GCUserData createUserDataAtStatement(Cursor inStatement) { // クエリーに取った値を設定
        GCUserData retUserData = new GCUserData();
        try {
            String AllCharaName[] = GCPresetData.getAllPresetCharaName(mAppContext);
            int index = -1;
            boolean flag = false;
            try {
                index = inStatement.getColumnIndex(ColumMotion);
                if (index == -1){ // iOS形式のカラム
                    flag = true;
                    index = inStatement.getColumnIndex(ColumMotioniOS);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // When neither motion column exists the motion file name is left unset.
            if (index == -1){} else
                try {
                    retUserData.mMotionFileName = inStatement.getString(index);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            int tmpCharaType;
            retUserData.mDataNo = inStatement.getInt(inStatement.getColumnIndex(ColumNo));
            tmpCharaType = inStatement.getInt(inStatement.getColumnIndex(ColumCharaType));
            // iOS形式のデータはキャラ種別が1ずれる
            if (flag) tmpCharaType = tmpCharaType + 1;
            retUserData.setCharaType(tmpCharaType);
            retUserData.setBGType(tmpCharaType);
            retUserData.setRingToneType(inStatement.getInt(inStatement.getColumnIndex(ColumRingtoneType)));
            retUserData.mSituation = inStatement.getString(inStatement.getColumnIndex(ColumSituation));
            retUserData.mAudioFileName = inStatement.getString(inStatement.getColumnIndex(ColumAudioFileName));
            retUserData.created = inStatement.getString(inStatement.getColumnIndex(ColumAudioDate));
            // Character types start at 1 and the preset name array at 0, so type 1 reads index 0.
            // A type outside the array throws here, and the later fields stay unset.
            retUserData.mCharaName = AllCharaName[tmpCharaType - 1];
            retUserData.mAudioPlayMSec = inStatement.getInt(inStatement.getColumnIndex(ColumAudioPlayMSec));
            // Rows from tables without the sort column, or where reading it throws, get sort index
            // 0.
            try {
                retUserData.sortIndex = inStatement.getInt(inStatement.getColumnIndex(ColumSortIndex));
            } catch (Throwable t) {
                retUserData.sortIndex = 0;
            }
            Log.i("DBManager", "createUserDataAtStatement >>> SortIndex : " + retUserData.sortIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return retUserData;
    }

    // ##############
    // バージョン管理
    // ##############

    public int getCurrentVersionCode(FragmentActivity inActivity) {
        // Reads the running package's versionCode; -1 when the package lookup fails.
        PackageManager manager = inActivity.getPackageManager();
        int current_version_code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(inActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
            current_version_code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return current_version_code;
    }
    /**
     * Stored under the versionCode key, which getSavedVersionCode reads back as -1 until a value
     * is saved or when there is no context.
     */
    public void saveCurrentVersionCode(int inVersionCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(dVersionCodeKey, inVersionCode);
        editor.commit();
    }
    public int getSavedVersionCode() {
        if (mAppContext == null) return -1; // Default
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        if (prefs == null) return -1; // Default
        return prefs.getInt(dVersionCodeKey, -1);
    }
}
