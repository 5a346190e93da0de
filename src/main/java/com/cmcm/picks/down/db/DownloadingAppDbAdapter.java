/*
 * Runs reads and writes on the download-record table marketdownloadingapplist, choosing the SQL by
 * the integer from getAction() and reading its input from getNeedHandleData(). getCursor opens a
 * cursor for the query actions, and executeQuery turns a cursor such as that one into an ArrayList
 * of DownloadInfo or a single DownloadInfo through getDownloadingAppByCursor. executeDelete,
 * executeUpdata and executeInsert each handle their own action codes and do nothing when the input
 * is not of the expected type. Two private builders turn a DownloadInfo into ContentValues: a full
 * row for inserts and full-column updates, and a partial progress row for UPDATE_DOWNLOAD_APP. The
 * appstate column drives most filters; for example, the stop actions write 1 and the install
 * action moves rows from 2 to 3.
 */
package com.cmcm.picks.down.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;

import java.util.ArrayList;

public class DownloadingAppDbAdapter extends DbAdapter{
    /**
     * Action codes are matched by value in each method's switch, so a new code must differ from
     * every existing one, including INSERT_ALL_BY_ONETIME, which takes 12 in the gaps of this
     * list.
     */
    public static final int QUERY_ALL_DOWNLOADING_APP = 0;
    public static final int INIT_DOWNLOAD_APP = 1;
    public static final int UPDATE_DOWNLOAD_APP = 2;
    public static final int DEL_DOWNLOAD_APP_BY_APPID = 3;
    public static final int QUERY_DOWNLOADING_APP_BY_APPID = 4;
    public static final int UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID = 6;
    public static final int UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP = 7;
    public static final int UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS = 8;
    public static final int QUERY_INSTALLLED_APP_BY_PACKAGENAME = 10;
    public static final int UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME = 11;
    public static final int DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME = 13;
    public static final int DEL_DOWNLOAD_APP_BY_APPIDS = 14;
    public static final int UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS = 15;
    public static final int QUERY_DOWNLOAD_STOP_APP = 16;
    public static final int UPDATE_DOWNLOAD_APP_ALL_COLUMNS = 17;
    public static final int UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS = 18;
    public static final int UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME = 19;
    public static final int QUERY_DOWNLOAD_SUCCESS_APP = 20;
    public static final int QUERY_DOWNLOAD_BY_PACKAGENAME = 21;
    
    public static final int INSERT_ALL_BY_ONETIME = 12;
    /**
     * Table name used by every statement here, both in the query, update and delete calls and in
     * the SQL strings built by hand for the id-list actions.
     */
    public static final String TABLENAME = "marketdownloadingapplist";
    /**
     * Kept as a field, so an action that builds no new query, other than the queries by app id
     * and by package name, returns the cursor left from the previous call rather than null.
     */
    private Cursor cursor;
    
    /**
     * For the three lookups by app id or package name the field is reset to null first, so
     * wrong-typed input yields null; the list queries always build a new cursor. Every query
     * selects AppCostants.AllDownloadingAppColumns_array, so a row's columns depend only on that
     * shared array.
     */
    @Override
    public Cursor getCursor(SQLiteDatabase mDb) {
        switch (getAction()) {
            case QUERY_DOWNLOADING_APP_BY_APPID:
                cursor = null;
                Object queryAppIdData = getNeedHandleData();
                if (queryAppIdData instanceof Integer) {
                    Integer appId = (Integer) queryAppIdData;
                    // Ids of zero or below run no query, which leaves the cursor field null.
                    if (appId != null && appId > 0) {
                        // The id is bound as a string argument; for example, appId 42 becomes "42"
                        // in the appid=? placeholder.
                        cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, "appid=?", new String[] {""+appId }, null, null, null);
                    }
                }
                break;
            case QUERY_INSTALLLED_APP_BY_PACKAGENAME: {
                cursor = null;
                Object queryTempFileData = getNeedHandleData();
                if (queryTempFileData instanceof String) {
                    String packageName = (String) queryTempFileData;
                    // Only rows in appstate 3, the value
                    // UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME writes, match; the newest
                    // download_success_time comes first, so executeQuery's single-row mode returns
                    // the most recent one.
                    cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, "apppackage_name=? and appstate=3", new String[] {packageName }, null, null, "download_success_time desc");
                }
                break;
            }
            case QUERY_ALL_DOWNLOADING_APP:
                // Sorting by download_success_time descending puts the newest first; the three
                // list queries share this order.
                cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, null, null, null, null,"download_success_time desc");
                break;
            case QUERY_DOWNLOAD_SUCCESS_APP:
                cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, "appstate=?",new String[] { "2" }, null, null,"download_success_time desc");
                break;
            case QUERY_DOWNLOAD_STOP_APP:
                // Stopped rows are those with appstate 1, the value the stop updates write, or -3.
                cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, "appstate=? or appstate = ?",new String[] { "1", "-3" },null, null, "download_success_time desc");
                break;
            case QUERY_DOWNLOAD_BY_PACKAGENAME: {
                cursor = null;
                Object queryDownloaddata = getNeedHandleData();
                if (queryDownloaddata instanceof String) {
                    String packageName = (String) queryDownloaddata;
                    // Unlike the installed lookup, this matches the package in any appstate; if
                    // several rows match, executeQuery's single-row mode keeps only the newest.
                    cursor = mDb.query(TABLENAME, AppCostants.AllDownloadingAppColumns_array, "apppackage_name=?" , new String[] {packageName }, null, null, "download_success_time desc");
                }
                break;
            }
        }
        return cursor;
    }

    /**
     * No drop is done for this table; the call always returns null.
     */
    @Override
    public Object executeDrop(SQLiteDatabase mDb) {
        return null;
    }
    
    /**
     * The three list actions return an ArrayList of DownloadInfo and the three lookups return one
     * DownloadInfo. An empty or null cursor gives null in both cases, and other actions also give
     * null. The cursor is not closed here.
     */
    @Override
    public Object executeQuery(Cursor cursor) {
        Object obj = null;
        switch (getAction()) {
            case QUERY_ALL_DOWNLOADING_APP:
            case QUERY_DOWNLOAD_SUCCESS_APP:
            case QUERY_DOWNLOAD_STOP_APP:
                obj = getDownloadingAppByCursor(cursor, true);
                break;
            case QUERY_INSTALLLED_APP_BY_PACKAGENAME:
            case QUERY_DOWNLOAD_BY_PACKAGENAME:
            case QUERY_DOWNLOADING_APP_BY_APPID:
                obj = getDownloadingAppByCursor(cursor, false);
                break;
            default :
                break;
        }
        return obj;
    }
    /**
     * Returns the deleted row count as an Integer for the app-id and package-name deletes. It
     * returns null for the id-list delete, for wrong-typed or rejected input, and for other
     * actions.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object executeDelete(SQLiteDatabase mDb) {
        switch (getAction()) {
            case DEL_DOWNLOAD_APP_BY_APPID:
                Object queryDeldata = getNeedHandleData();
                if (queryDeldata instanceof Integer) {
                    Integer appId = (Integer) queryDeldata;
                    if (appId != null && appId > 0) {
                        return mDb.delete(TABLENAME, "appid=?",new String[] {""+appId });
                    }
                }
                break;
            case DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME:
                Object queryTempFileData = getNeedHandleData();
                if (queryTempFileData instanceof String) {
                    String packageName = (String) queryTempFileData;
                    if (packageName != null) {
                        // Only rows already in appstate 3 are removed, so pending or stopped
                        // downloads for the same package stay.
                        return mDb.delete(TABLENAME, "apppackage_name=? and appstate=3", new String[] {packageName });
                    }
                }
                break;
            case DEL_DOWNLOAD_APP_BY_APPIDS:
                Object arrayList = getNeedHandleData();
                if (arrayList instanceof  ArrayList<?>) {
                    // The cast is unchecked, so the elements must be DownloadAppBean, and their
                    // getId() values are written into the SQL text rather than bound as arguments.
                    ArrayList<DownloadAppBean> appIds = (ArrayList<DownloadAppBean>) arrayList;
                    if (appIds != null && appIds.size() >= 1) {
                        // Builds the IN list by appending each id and a comma, then dropping the
                        // last character. For beans with ids 5 and 9 this gives "(5,9," and then
                        // "(5,9)", so the statement becomes delete ... where appid in (5,9). Null
                        // elements are skipped.
                        StringBuilder ids = new StringBuilder();
                        ids.append("(");
                        for(DownloadAppBean id : appIds) {
                            if (id!=null) {
                                ids.append(id.getId()).append(",");
                             }
                        }
                        ids.deleteCharAt(ids.length() - 1).append(")");
                        mDb.execSQL("delete from " + TABLENAME + " where appid in " + ids);
                    }
                }
                break;
            default : 
                break;
        }
        return null;
    }

    /**
     * Every branch returns null, so callers cannot see how many rows changed; each case reads its
     * own input type and ignores other types.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object executeUpdata(SQLiteDatabase mDb) {
        switch (getAction()) {
            case UPDATE_DOWNLOAD_APP: {
                Object updateData = getNeedHandleData();
                if (updateData instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) updateData;
                    if (info != null) {
                        // Writes only the columns from changeUpdateContentValueByBean and leaves
                        // the name, size, version and signature columns as stored; the appid is
                        // joined into the where text instead of bound.
                        mDb.update(TABLENAME, changeUpdateContentValueByBean(info), "appid=" + info.getAppid(), null);
                    }
                }
                break;
            }
            case UPDATE_DOWNLOAD_APP_ALL_COLUMNS: {
                Object updateAllData = getNeedHandleData();
                if (updateAllData instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) updateAllData;
                    if (info != null) {
                        // Rewrites the full row built by changeContentValueByBean, including appid
                        // itself, but keeps download_success_time because that builder never sets
                        // it.
                        mDb.update(TABLENAME, changeContentValueByBean(info), "appid=?", new String[] {""+info.getAppid() });
                    }
                }
                break;
            }
            case UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID: {
                Object queryAppIdData = getNeedHandleData();
                if (queryAppIdData instanceof Integer) {
                    Integer appId = (Integer) queryAppIdData;
                    // The appid is concatenated, so 42 gives the clause appid=42; unlike the by-id
                    // query and delete, ids of zero or below are not rejected here.
                    String updateSql = "appid="+appId.intValue();
                    ContentValues updateData1 = new ContentValues();
                    updateData1.put("appstate", 1);
                    mDb.update(TABLENAME, updateData1, updateSql, null);
                }
                break;
            }
            case UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME: {
                Object packageNameData = getNeedHandleData();
                if (packageNameData instanceof String) {
                    String packageName = (String) packageNameData;
                    if(!TextUtils.isEmpty(packageName)){
                        ContentValues updateData = new ContentValues();
                        updateData.put("appstate", 3);
                        // Only rows in appstate 2 move to 3, and their download_success_time is
                        // set to the current epoch milliseconds, so the installed lookup sorts by
                        // the time of this update.
                        updateData.put("download_success_time", System.currentTimeMillis());
                        mDb.update(TABLENAME, updateData, "apppackage_name=? and appstate=2", new String[] {packageName});
                    }
                }
                break;
            }
            case UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS: {
                Object arrayListData = getNeedHandleData();
                if (arrayListData instanceof  ArrayList<?>) {
                    ArrayList<DownloadInfo> datas = (ArrayList<DownloadInfo>) arrayListData;
                    if (datas != null && datas.size() > 0) {
                        // All updates commit together. Any exception is swallowed, and
                        // endTransaction without setTransactionSuccessful rolls back the whole
                        // batch, so none of the rows change.
                        try {
                            mDb.beginTransaction();
                            ContentValues updateData = new ContentValues();
                            // appstate -1 is written for each listed appid, and null elements are
                            // skipped.
                            updateData.put("appstate", -1);
                            for(DownloadInfo info : datas) {
                                if (info != null) {
                                    mDb.update(TABLENAME, updateData, "appid=?", new String[] {""+info.getAppid() });
                                }
                            }
                            mDb.setTransactionSuccessful();
                        } catch (Exception e) {
                        } finally {
                            mDb.endTransaction();
                        }
                    }
                }
                break;
            }
            case UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS: {
                Object stopArrayData = getNeedHandleData();
                if (stopArrayData instanceof  ArrayList<?>) {
                    ArrayList<DownloadAppBean> appIds = (ArrayList<DownloadAppBean>) stopArrayData;
                    if (appIds != null && appIds.size() >= 1) {
                        // Builds the IN list the same way as the id-list delete (ids 5 and 9 give
                        // "(5,9)") and sets appstate to 1 for those rows in a single statement.
                        StringBuilder ids = new StringBuilder();
                        ids.append("(");
                        for(DownloadAppBean id : appIds) {
                            if (id!=null) {
                                ids.append(id.getId()).append(",");
                             }
                        }
                        ids.deleteCharAt(ids.length() - 1).append(")");
                        mDb.execSQL("UPDATE " + TABLENAME + " set appstate=1 where appid in " + ids);
                    }
                }
                break;
            }
            case UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP: {
                ContentValues updateData = new ContentValues();
                updateData.put("appstate", 1);
                // Matches rows whose appstate lies strictly between -2 and 2, so rows in state 2,
                // 3 or -3 keep their state and the rest become 1.
                mDb.update(TABLENAME, updateData, "appstate < ? and appstate > ?", new String[] {"2", "-2" });
                break;
            }
            case UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS: {
                Object arrayListUpdate = getNeedHandleData();
                if (arrayListUpdate instanceof  ArrayList<?>) {
                    ArrayList<DownloadInfo> datas = (ArrayList<DownloadInfo>) arrayListUpdate;
                    if (datas != null && datas.size() > 0) {
                        // Uses the same all-or-nothing transaction as the start-status batch, but
                        // each row gets the full column set from changeContentValueByBean.
                        try {
                            mDb.beginTransaction();
                            for(DownloadInfo info : datas) {
                                if (info != null) {
                                    mDb.update(TABLENAME, changeContentValueByBean(info), "appid=?", new String[] {""+info.getAppid() });
                                }
                            }
                            mDb.setTransactionSuccessful();
                        } catch (Exception e) {
                        } finally {
                            mDb.endTransaction();
                        }
                    }
                }
                break;
            }
            case UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME: {
                Object updatePackageData = getNeedHandleData();
                if (updatePackageData instanceof String) {
                    String packageName = (String) updatePackageData;
                    if(!TextUtils.isEmpty(packageName)){
                        ContentValues updateData1 = new ContentValues();
                        updateData1.put("signature_type", 0);
                        updateData1.put("appisupgrade", 0);
                        // Only rows still flagged appisupgrade=1 change, and both flags drop to 0;
                        // an empty package name was already skipped above.
                        mDb.update(TABLENAME, updateData1, "apppackage_name=? and appisupgrade=1",  new String[] {packageName});
                    }
           }
                break;
            }
        }
        return null;
    }

    /**
     * No combined read and write work is done for this table; the call always returns null.
     */
    @Override
    public Object executeOther(SQLiteDatabase readdb, SQLiteDatabase writedb) {
        return null;
    }

    /**
     * Always returns null, whether rows were inserted or not; INSERT_ALL_BY_ONETIME and
     * INIT_DOWNLOAD_APP both use the full column set from changeContentValueByBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object executeInsert(SQLiteDatabase mDb) {
        switch (getAction()) {
            case INSERT_ALL_BY_ONETIME:
                Object arrayListData = getNeedHandleData();
                if (arrayListData instanceof  ArrayList<?>) {
                    ArrayList<DownloadInfo> datas = (ArrayList<DownloadInfo>) arrayListData;
                    if (datas != null && datas.size() >= 1) {
                        // Inserts all rows in one transaction, skipping null elements; an exception
                        // rolls back the batch and is printed.
                        try {
                            mDb.beginTransaction();
                            for(DownloadInfo info : datas) {
                                if (info != null) {
                                    mDb.insert(TABLENAME, null, changeContentValueByBean(info));
                                }
                            }
                            mDb.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDb.endTransaction();
                        }
                    }
                }
                break;
            case INIT_DOWNLOAD_APP:
                Object insertData = getNeedHandleData();
                if (insertData instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) insertData;
                    if (info != null) {
                        // A single insert outside any transaction; SQLiteDatabase.insert reports
                        // failure by returning -1, and that value is discarded here.
                        mDb.insert(TABLENAME, null, changeContentValueByBean(info));
                    }
                }
                break;
            default : 
                break;
        }
        return null;
    } 
    // Returns all rows as a list, or only the first row when isList is false.
    private Object getDownloadingAppByCursor(Cursor cursor, boolean isList) {
        // A null or empty cursor returns null in both modes, never an empty list.
        if (cursor == null || cursor.getCount() <= 0) return null;
        ArrayList<DownloadInfo> downloadInfoList = null;
        DownloadInfo downloadInfo = null;
        // count is only a mode flag, 1 for single mode and 100 for list mode. It is never
        // decremented, so list mode reads every row with no cap of 100.
        int count = 1;
        Object backObject = null;
        if (isList) {
            count = 100;
            downloadInfoList = new ArrayList<DownloadInfo>();
            backObject = downloadInfoList;
        }
        // Indexes are looked up once by column name, and a column missing from the query's
        // projection gives -1.
        int appIdIndex = cursor.getColumnIndex("appid");
        int appNameIndex = cursor.getColumnIndex("appname");
        int appPkgNameIndex = cursor.getColumnIndex("apppackage_name");
        int appDownloadUrlIndex = cursor.getColumnIndex("appdownloadurl");
        int appDowmloadedSizeIndex = cursor.getColumnIndex("downloadedsize");
        int appProgresseIndex = cursor.getColumnIndex("progressnum");
        int appsizeIndex = cursor.getColumnIndex("appsize");
        int appPatchSizeIndex = cursor.getColumnIndex("patch_size");
        int appStateIndex = cursor.getColumnIndex("appstate");
        int appIsUpgrade = cursor.getColumnIndex("appisupgrade");
        int appLogourl = cursor.getColumnIndex("applogourl");
        int versionNameIndex = cursor.getColumnIndex("appversionname");
        int versionCodeIndex = cursor.getColumnIndex("appvercode");
        int signatureIndex = cursor.getColumnIndex("appsignature");
        int signatureTypeIndex = cursor.getColumnIndex("signature_type");
        int marketNameIndex = cursor.getColumnIndex("marketname");
        int marketAppIdIndex = cursor.getColumnIndex("marketapp_id");
        int download_success_time_index = cursor.getColumnIndex("download_success_time");
        int temp_apk_file_localPath = cursor.getColumnIndex("apptempfilelocalpath");
        int reported = cursor.getColumnIndex("reported_begin");
        int headLength = cursor.getColumnIndex("head_length");
        // moveToNext starts from the cursor's current position, which for a fresh query is before
        // the first row.
        while (cursor.moveToNext()) {
            downloadInfo = new DownloadInfo();
            int appId = cursor.getInt(appIdIndex);
            String appName = cursor.getString(appNameIndex);
            long DowmloadedSize = cursor.getLong(appDowmloadedSizeIndex);
            int progress = cursor.getInt(appProgresseIndex);
            String appDownloadUrl = cursor.getString(appDownloadUrlIndex);
            long appSize = cursor.getLong(appsizeIndex);
            long appPatchSize = cursor.getLong(appPatchSizeIndex);
            int appDownloadState = cursor.getInt(appStateIndex);
            String packageName= cursor.getString(appPkgNameIndex);
            int appIsupdate = cursor.getInt(appIsUpgrade);
            String apklogourl = cursor.getString(appLogourl);
            // Column names and bean fields differ: downloadedsize goes to startPos, appsize to
            // fileSize, patch_size to allSize, and apptempfilelocalpath to isUseBackupApkPath.
            downloadInfo.setAppid(appId);
            downloadInfo.setAppname(appName);
            downloadInfo.setDownlaodurl(appDownloadUrl);
            downloadInfo.setDownloadstate(appDownloadState);
            downloadInfo.setStartPos(DowmloadedSize);
            downloadInfo.setFileSize(appSize);
            downloadInfo.setProgress(progress);
            downloadInfo.setPkname(packageName);
            downloadInfo.setIsupgrade(appIsupdate);
            downloadInfo.setLogoUrl(apklogourl);
            downloadInfo.setAllSize(appPatchSize);
            
            downloadInfo.setVersionName(cursor.getString(versionNameIndex));
            downloadInfo.setVersionCode(cursor.getLong(versionCodeIndex));
            downloadInfo.setSignatureSha1(cursor.getString(signatureIndex));
            downloadInfo.setSignatureType(cursor.getInt(signatureTypeIndex));
            
            downloadInfo.setMarketName(cursor.getString(marketNameIndex));
            downloadInfo.setmMarketAppId(cursor.getInt(marketAppIdIndex));
            downloadInfo.setDownloadSuccessTime(cursor.getLong(download_success_time_index));
            downloadInfo.setReqHeadLen(cursor.getLong(headLength));
            downloadInfo.setIsUseBackupApkPath(cursor.getInt(temp_apk_file_localPath));
            downloadInfo.setIsSend(cursor.getInt(reported));
            // In single mode the loop stops after building the first row and before the add, which
            // also keeps it away from downloadInfoList, still null in that mode. For example, a
            // 3-row cursor in single mode yields the first row's DownloadInfo.
            if (count <= 1) break;
            downloadInfoList.add(downloadInfo);
        }
        // List mode returns the filled list, and single mode returns the one DownloadInfo built
        // before the break.
        if (isList) {
            return downloadInfoList;
        } else {
            return downloadInfo;  
        }
    }     
    /**
     * Builds the full row used by inserts and full-column updates. download_success_time is never
     * set, so inserts leave it to the table default and updates keep the stored value.
     */
    private ContentValues changeContentValueByBean(DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("appid", downloadInfo.getAppid());
        contentValues.put("appname", downloadInfo.getAppname());
        contentValues.put("appdownloadurl", downloadInfo.getDownlaodurl());
        contentValues.put("downloadedsize", downloadInfo.getStartPos());
        contentValues.put("progressnum", downloadInfo.getProgress());
        contentValues.put("appsize", downloadInfo.getFileSize());
        contentValues.put("patch_size", downloadInfo.getAllSize());
        contentValues.put("appisupgrade", downloadInfo.getIsupgrade());
        contentValues.put("applogourl", downloadInfo.getLogoUrl());
        contentValues.put("apppackage_name", downloadInfo.getPkname());
        contentValues.put("appstate", downloadInfo.getDownloadstate());
        contentValues.put("appversionname", downloadInfo.getVersionName());
        contentValues.put("appvercode", downloadInfo.getVersionCode());
        contentValues.put("appsignature", downloadInfo.getSignatureSha1());
        contentValues.put("signature_type", downloadInfo.getSignatureType());
        contentValues.put("marketname", downloadInfo.getMarketName());
        contentValues.put("head_length", downloadInfo.getReqHeadLen());
        contentValues.put("apptempfilelocalpath", downloadInfo.getIsUseBackupApkPath());
        // marketapp_id is written only when positive; with 0 or below, an insert uses the column
        // default and an update leaves the stored id unchanged.
        if (downloadInfo.getmMarketAppId() > 0)
            contentValues.put("marketapp_id", downloadInfo.getmMarketAppId());
        contentValues.put("reported_begin", downloadInfo.getIsSend());
        return contentValues;
    }
    /**
     * Builds the partial row for UPDATE_DOWNLOAD_APP: the download url, progress, state and report
     * flag are always written, and the head length and success time only when positive.
     */
    private ContentValues changeUpdateContentValueByBean(DownloadInfo downloadInfo) {
        ContentValues updateData1 = new ContentValues();
        updateData1.put("appdownloadurl", downloadInfo.getDownlaodurl());
        // A head length of 0 or less is left out, so a progress update never clears a stored
        // head_length; for example, getReqHeadLen() returning 0 keeps the previous value.
        if (downloadInfo.getReqHeadLen() > 0) {
            updateData1.put("head_length", downloadInfo.getReqHeadLen());
        }
        updateData1.put("downloadedsize", downloadInfo.getStartPos());
        updateData1.put("progressnum", downloadInfo.getProgress());
        updateData1.put("appstate", downloadInfo.getDownloadstate());
        // Likewise, a zero success time keeps the stored download_success_time, so these updates
        // don't reset the sort key used by the list queries.
        if (downloadInfo.getDownloadSuccessTime() > 0) {
            updateData1.put("download_success_time", downloadInfo.getDownloadSuccessTime());
        }
        updateData1.put("reported_begin", downloadInfo.getIsSend());
        return updateData1;
    }
}
