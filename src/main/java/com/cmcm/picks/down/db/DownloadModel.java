/*
 * Keeps an in-memory list of download records, read once through DownloadingAppDbAdapter when the
 * single instance is built, and serves a numbered set of queries, deletes, updates and inserts
 * against that list through DbUtils helpers. handleSQL picks the operation by sqlType and the case
 * by actionId. For anything but a query, it then queues a DbUtils.AsynUpdate carrying the same
 * ids, the adapter and the shared copySqlData field, which some branches replace with clones of
 * what they processed. Static members hold the table schema and the column-adding statements that
 * onCreate and onUpgrade run, the latter only for columns found missing.
 */
package com.cmcm.picks.down.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadModel extends IDatabaseModel {

    private static final String TAG = "DownloadModel";

    /**
     * Cache of the download records, filled by loadDbData in the constructor and never null
     * afterward. Every query, delete, update and insert in this class passes this list to a
     * DbUtils helper.
     */
    private ArrayList<DownloadInfo> downloadInfos;

    /**
     * Payload handed to the queued database update. handleSQL sets it to the caller's argument,
     * and some branches of executeDelete, executeUpdata and executeInsert overwrite it with
     * clone() results before handleSQL reads it back, so it is only meaningful within one
     * synchronized handleSQL call.
     */
    private Object copySqlData;

    /**
     * Used both to read the table on load and as the target passed with each queued update.
     */
    private DbAdapter dbAdapter = new DownloadingAppDbAdapter();

    private static DownloadModel downloadModel;

    /**
     * Lazily creates the single instance under the class lock. The first call also reads the whole
     * table, because the constructor calls loadDbData, so that read runs on the first caller's
     * thread.
     */
    public static synchronized DownloadModel getInstance() {
        if (downloadModel == null) {
            downloadModel = new DownloadModel();

        }
        return downloadModel;
    }

    private DownloadModel() {
        this.mModelType = IDBModel.ModelType.Model_DownloadApk;

        // Must run here so downloadInfos is set before any handleSQL call reaches the DbUtils
        // helpers.
        loadDbData();
    }

    @Override
    public synchronized Object handleSQL(int actionId, Object SQlData,
            short sqlType) {

        // Set before dispatch so that branches which don't replace it still queue the caller's
        // original argument.
        copySqlData = SQlData;
        Object object = null;
        // sqlType chooses the operation: 5 query, 2 delete, 3 update, 1 insert. Any other value
        // changes nothing locally and returns null, yet is still queued below because it is not 5.
        // Example: handleSQL(4, 7, (short) 5) runs query case 4 and returns the newest record with
        // appid 7, or null, and queues nothing.
        if (sqlType == 5) {
            object = executeQuery(actionId, SQlData);
        } else if (sqlType == 2) {
            object = executeDelete(actionId, SQlData);
        } else if (sqlType == 3) {
            object = executeUpdata(actionId, SQlData);
        } else if (sqlType == 1) {
            object = executeInsert(actionId, SQlData);
        }

        //如果是查询就不需要异步更新到数据库了
        if (sqlType != 5) {
            // copySqlData is read only after the execute call, so a branch that swapped it for
            // clones sends those clones. The cached list is changed before this request is made.
            // Delete and update calls whose argument was rejected locally, such as an appid of 0,
            // still queue a request carrying that argument.
            DbUtils.getInstance().requestUpdate(
                    new DbUtils.AsynUpdate(actionId, copySqlData, sqlType,
                            dbAdapter));
        }
        return object;
    }

    /**
     *
     * 查询数据
     * @param actionId 操作类型
     * @param SQlData 参数类型
     * @return  结果
     */
    private Object executeQuery(int actionId, Object SQlData) {
        // Queries leave the list unchanged and all pass the ordering "downloadSuccessTime desc".
        // Single-record cases return element 0 of that ordered result, or null when nothing
        // matches.
        switch (actionId) {
        // An empty condition list is passed, so no field restricts the result.
        case 0: {
            // 获取全部下载项
            ArrayList<DownloadInfo> downloads = DbUtils.queryList(downloadInfos,
                    new ArrayList<DbUtils.WhereArg>(), "downloadSuccessTime desc");
            return downloads;
        }
        case 4: {
            // 根据ID获取下载项
            if (SQlData instanceof Integer) {
                Integer packageId = (Integer) SQlData;
                if (packageId != null && packageId > 0) {
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "appid";
                    arg.compareType = 1;
                    arg.value = packageId;
                    ArrayList<DownloadInfo> downloads = DbUtils.queryList(
                            downloadInfos, arg, "downloadSuccessTime desc");
                    if (downloads != null && downloads.size() > 0) {
                        return downloads.get(0);
                    }
                }
            }
            break;
        }
        case 10: {
            // 根据包名获取状态为3的下载项
            if (SQlData instanceof String) {
                String packageName = (String) SQlData;
                if (!TextUtils.isEmpty(packageName)) {
                    ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();

                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "downloadstate";// 这个值是状态标志
                    arg.compareType = 1;
                    arg.value = 3;
                    DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
                    arg1.fieldName = "pkname";
                    arg1.compareType = 1;
                    arg1.value = packageName;

                    args.add(arg);
                    args.add(arg1);

                    // Both conditions, state 3 and the package name, go in one list to queryList.
                    ArrayList<DownloadInfo> downloads = DbUtils.queryList(
                            downloadInfos, args, "downloadSuccessTime desc");
                    if (downloads != null && downloads.size() > 0) {
                        return downloads.get(0);
                    }
                }
            }
            break;
        }
        case 16: {
            // 获取状态为1或-3的下载项列表
            ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
            DbUtils.WhereArg arg = new DbUtils.WhereArg();
            arg.fieldName = "downloadstate";
            arg.compareType = 1;
            arg.value = 1;
            DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
            arg1.fieldName = "downloadstate";
            arg1.compareType = 1;
            arg1.value = -3;
            args.add(arg);
            args.add(arg1);
            // Uses queryListOR, while case 10 passes its two conditions to queryList. Here both
            // conditions are on the same column with different values.
            return DbUtils.queryListOR(downloadInfos, args, "downloadSuccessTime desc");
        }
        case 20: {
            // 获取状态为2的下载项列表
            DbUtils.WhereArg arg = new DbUtils.WhereArg();
            arg.fieldName = "downloadstate";
            arg.compareType = 1;
            arg.value = 2;
            // Returns the whole list rather than a single record.
            return DbUtils.queryList(downloadInfos, arg,
                    "downloadSuccessTime desc");
        }
        case 21: {
            // 根据包名查询下载项
            if (SQlData instanceof String) {
                String packageName = (String) SQlData;
                if (!TextUtils.isEmpty(packageName)) {
                    ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "pkname";
                    arg.compareType = 1;
                    arg.value = packageName;
                    args.add(arg);
                    ArrayList<DownloadInfo> downloads = DbUtils.queryList(
                            downloadInfos, args, "downloadSuccessTime desc");
                    // If nothing matches, control falls out of this block into default, which only
                    // breaks, so null is returned.
                    if (downloads != null && downloads.size() > 0) {
                        return downloads.get(0);
                    }
                }
            }
        }
        default:
            break;

        }
        return null;
    }

    /**
     * 
     * 删除数据
     * @param actionId 操作类型
     * @param SQlData 参数类型
     * @return 结果
     */
    public Object executeDelete(int actionId, Object SQlData) {
        // Deletes act on downloadInfos only and always return null. The database side is left to
        // the update that handleSQL queues afterward.
        switch (actionId) {
        case 3: {
            // 根据ID删除一项downloadinfo
            if (SQlData instanceof Integer) {

                Integer packageId = (Integer) SQlData;
                // A non-positive or non-Integer id skips the local delete entirely.
                if (packageId != null && packageId > 0) {
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "appid";
                    arg.compareType = 1;
                    arg.value = packageId;
                    DbUtils.deleteList(downloadInfos, arg);
                }
            }
            break;
        }
        case 13: {
            // 删除指定包名且状态为3的项
            if (SQlData instanceof String) {

                String packageName = (String) SQlData;
                if (!TextUtils.isEmpty(packageName)) {
                    ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "downloadstate";
                    arg.compareType = 1;
                    arg.value = 3;
                    DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
                    arg1.fieldName = "pkname";
                    arg1.compareType = 1;
                    arg1.value = packageName;
                    args.add(arg);
                    args.add(arg1);
                    DbUtils.deleteList(downloadInfos, args);
                }
            }
            break;

        }
        case 14: {
            // 根据列表中各项的ID删除下载项
            if (SQlData instanceof ArrayList<?>) {
                // Unchecked cast: a list whose elements aren't DownloadAppBean throws
                // ClassCastException when iterated. Null elements are skipped.
                ArrayList<DownloadAppBean> l = (ArrayList<DownloadAppBean>) SQlData;
                if (l != null && l.size() > 0) {

                    ArrayList<DownloadAppBean> prompts = new ArrayList<DownloadAppBean>();
                    for (DownloadAppBean item : l) {
                        if (item != null) {
                            DbUtils.WhereArg arg = new DbUtils.WhereArg();
                            arg.fieldName = "appid";
                            arg.compareType = 1;
                            arg.value = item.getId();
                            DbUtils.deleteList(downloadInfos, arg);
                            prompts.add(item.clone());
                        }
                    }
                    // Clones of the processed beans replace copySqlData, so the queued update
                    // receives them. A null or empty list leaves copySqlData as the raw argument.
                    copySqlData = prompts;
                }
            }
            break;
        }

        default:
            break;

        }
        return null;
    }

    /**
     * 
     * 更新数据
     * @param actionId 操作类型
     * @param SQlData 参数类型
     * @return 结果
     */
    public Object executeUpdata(int actionId, Object SQlData) {
        // Each case builds a match condition and a field-to-value map and hands both, with
        // downloadInfos, to DbUtils.updateList. Every case returns null.
        switch (actionId) {
        case 2: {
            if (SQlData != null) {
                // Any non-null argument is cast, so a different type throws ClassCastException.
                // Only the fields picked by getUpdateFieldValues are written, matched on appid.
                DownloadInfo downloadAppInfo = (DownloadInfo) SQlData;
                DbUtils.WhereArg arg = new DbUtils.WhereArg();
                arg.fieldName = "appid";
                arg.compareType = 1;
                arg.value = downloadAppInfo.getAppid();
                Map<String, Object> hash = getUpdateFieldValues(downloadAppInfo.clone());

                DbUtils.updateList(downloadInfos, hash, arg);
                // The queued payload becomes a clone of the argument, not the caller's object.
                copySqlData = downloadAppInfo.clone();
            }
            break;
        }
        case 6: {
            if (SQlData instanceof Integer) {
                Integer packageId = (Integer) SQlData;
                // Sets state 1 on the record with this positive appid. Other ids change nothing
                // locally.
                if (packageId != null && packageId > 0) {
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "appid";
                    arg.compareType = 1;
                    arg.value = packageId;
                    DbUtils.updateList(downloadInfos,
                            getDownloadStateFieldValue(1), arg);
                }
            }
            break;
        }
        case 7: {
            // 按状态范围批量把下载状态置为1
            ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
            DbUtils.WhereArg arg = new DbUtils.WhereArg();
            arg.fieldName = "downloadstate";
            // compareType values 3 and 2 differ from the 1 used in every other condition here.
            // Both conditions on downloadstate go in one list to updateList.
            arg.compareType = 3;
            arg.value = 2;
            DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
            arg1.fieldName = "downloadstate";
            arg1.compareType = 2;
            arg1.value = -2;
            args.add(arg);
            args.add(arg1);

            // 拼字段值
            DbUtils.updateList(downloadInfos,
                    getDownloadStateFieldValue(1), args);

            break;
        }
        case 11: {
            // 将该包名下状态为2的项置为3并记录时间
            if (SQlData instanceof String) {
                String packageName = (String) SQlData;
                if (!TextUtils.isEmpty(packageName)) {
                    ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "pkname";
                    arg.compareType = 1;
                    arg.value = packageName;
                    DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
                    arg1.fieldName = "downloadstate";
                    arg1.compareType = 1;
                    arg1.value = 2;
                    args.add(arg);
                    args.add(arg1);
                    // getDownloadStateAndTimeFieldValue also stamps downloadSuccessTime with the
                    // current clock. Matched records therefore sort first in the
                    // "downloadSuccessTime desc" queries until a newer stamp is written.
                    DbUtils.updateList(downloadInfos,
                            getDownloadStateAndTimeFieldValue(3),
                            args);
                }
            }
            break;
        }
        case 15: {
            // 将列表中各项的下载状态置为1
            if (SQlData instanceof ArrayList<?>) {
                // Unchecked cast as in delete case 14. Each non-null bean's id gets state 1, and
                // clones of these beans become the queued payload.
                ArrayList<DownloadAppBean> l = (ArrayList<DownloadAppBean>) SQlData;
                if (l != null && l.size() > 0) {

                    ArrayList<DownloadAppBean> prompts = new ArrayList<DownloadAppBean>();
                    for (DownloadAppBean item : l) {
                        if (item != null) {
                            DbUtils.WhereArg arg = new DbUtils.WhereArg();
                            arg.fieldName = "appid";
                            arg.compareType = 1;
                            arg.value = item.getId();
                            DbUtils.updateList(downloadInfos,
                                    getDownloadStateFieldValue(1),
                                    arg);

                            prompts.add(item.clone());
                        }

                    }
                    copySqlData = prompts;
                }
            }
            break;
        }
        case 18: {
            // 批量更新下载项的全部字段
            if (SQlData instanceof ArrayList<?>) {
                ArrayList<DownloadInfo> sqlinfos = (ArrayList<DownloadInfo>) SQlData;
                if (sqlinfos != null && sqlinfos.size() > 0) {
                    ArrayList<DownloadInfo> changeList = new ArrayList<DownloadInfo>();

                    for (DownloadInfo item : sqlinfos) {
                        if (item != null) {
                            DbUtils.WhereArg arg = new DbUtils.WhereArg();
                            arg.fieldName = "appid";
                            arg.compareType = 1;
                            arg.value = item.getAppid();
                            // Unlike case 2, getAllFieldValues writes every listed field, appid
                            // included. The collected clones replace copySqlData.
                            Map<String, Object> hash = getAllFieldValues(item.clone());

                            DbUtils.updateList(downloadInfos, hash, arg);
                            changeList.add(item.clone());
                        }
                    }
                    copySqlData = changeList;
                }
            }
            break;
        }
        case 17: {
            // 更新对应id下载项的全部字段
            if (SQlData != null) {
                // Cast without a type check, so a non-DownloadInfo argument throws
                // ClassCastException.
                DownloadInfo sqlinfo = (DownloadInfo) SQlData;
                DbUtils.WhereArg arg = new DbUtils.WhereArg();
                arg.fieldName = "appid";
                arg.compareType = 1;
                arg.value = sqlinfo.getAppid();
                Map<String, Object> hash = getAllFieldValues(sqlinfo.clone());
                DbUtils.updateList(downloadInfos, hash, arg);
                copySqlData = sqlinfo.clone();
            }

            break;
        }
        case 8: {
            // 将列表中各项的下载状态置为-1
            if (SQlData instanceof ArrayList<?>) {

                ArrayList<DownloadInfo> l = (ArrayList<DownloadInfo>) SQlData;
                if (l != null && l.size() > 0) {
                    ArrayList<DownloadInfo> changeList = new ArrayList<DownloadInfo>();
                    for (DownloadInfo item : l) {
                        if (item != null) {
                            DbUtils.WhereArg arg = new DbUtils.WhereArg();
                            arg.fieldName = "appid";
                            arg.compareType = 1;
                            arg.value = item.getAppid();
                            DbUtils.updateList(downloadInfos, getDownloadStateFieldValue(-1), arg);
                            changeList.add(item.clone());
                        }
                    }

                    // The clones of the non-null items that were set to -1 become the queued
                    // payload.
                    copySqlData = changeList;
                }
            }
            break;
        }
        case 19: {
            if (SQlData instanceof String) {
                String packageName = (String) SQlData;
                if (!TextUtils.isEmpty(packageName)) {
                    ArrayList<DbUtils.WhereArg> args = new ArrayList<DbUtils.WhereArg>();
                    DbUtils.WhereArg arg = new DbUtils.WhereArg();
                    arg.fieldName = "pkname";
                    arg.compareType = 1;
                    arg.value = packageName;
                    DbUtils.WhereArg arg1 = new DbUtils.WhereArg();
                    arg1.fieldName = "isupgrade";
                    arg1.compareType = 1;
                    arg1.value = 1;
                    args.add(arg);
                    args.add(arg1);
                    // getSignatureTypeFieldValue(0) writes signatureType 0 and also isupgrade 0. A
                    // second call with the same package name therefore matches no record, because
                    // its isupgrade condition of 1 no longer holds.
                    DbUtils.updateList(downloadInfos,
                            getSignatureTypeFieldValue(0), args);
                }
            }
            break;
        }
        default:
            break;

        }
        return null;
    }

    /**
     * Inserts append clones to downloadInfos, only those with appid above zero, and always return
     * null.
     */
    public Object executeInsert(int actionId, Object SQlData) {
        switch (actionId) {
        case 1: {
            if (SQlData != null) {
                DownloadInfo item = (DownloadInfo) SQlData;
                if (item != null) {
                    DownloadInfo clone = item.clone();
                    if (clone != null && clone.getAppid() > 0) {
                        downloadInfos.add(clone);
                    }
                    // Example: an item with appid 0 is not cached, yet copySqlData still becomes
                    // its clone, so handleSQL queues it.
                    copySqlData = item.clone();
                }
            }
            break;
        }

        case 12: {
            if (SQlData instanceof ArrayList<?>) {
                ArrayList<DownloadInfo> l = (ArrayList<DownloadInfo>) SQlData;
                if (l != null && l.size() > 0) {
                    // Example: the list [A with appid 5, null, B with appid 0] yields infos
                    // holding only A's clone. Only that clone is appended, and a deep copy of
                    // infos becomes the payload. If every item is rejected, the payload is a deep
                    // copy of an empty list.
                    ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
                    for (DownloadInfo item : l) {
                        if (item != null) {
                            DownloadInfo clone = item.clone();
                            if (clone != null && clone.getAppid() > 0) {
                                infos.add(clone);
                            }
                        }
                    }
                    if (infos != null && infos.size() > 0) {

                        downloadInfos.addAll(infos);
                    }
                    copySqlData = DbUtils.deepCopy(infos);
                }
            }
            break;
        }

        default:
            break;

        }
        return null;
    }

    public Object executeOther() {
        return null;
    }

    /**
     * 返回下载状态和下载成功时间的键值对
     */
    private HashMap<String, Object> getDownloadStateAndTimeFieldValue(int downState) {
        HashMap<String, Object> hash = new HashMap<String, Object>();
        hash.put("downloadstate", downState);
        // The time is taken when the map is built, in milliseconds from System.currentTimeMillis.
        hash.put("downloadSuccessTime", System.currentTimeMillis());
        return hash;
    }

    /**
     * 返回相应状态字段和值的键值对
     *
     * @param downState 需要赋值给下载状态的值
     * @return HashMap<String, Object>对象
     */
    private HashMap<String, Object> getDownloadStateFieldValue(int downState) {
        HashMap<String, Object> hash = new HashMap<String, Object>();
        hash.put("downloadstate", downState);
        return hash;
    }

    /**
     * 返回相应状态字段和值的键值对
     *
     * @param signatureType 需要赋值给更新包的值
     * @return HashMap<String, Object>对象
     */
    private HashMap<String, Object> getSignatureTypeFieldValue(int signatureType) {
        HashMap<String, Object> hash = new HashMap<String, Object>();
        hash.put("signatureType", signatureType);
        hash.put("isupgrade", 0);
        return hash;
    }
    /**
     * Builds a partial update map and returns null for null input. reqHeadLen and
     * downloadSuccessTime are added only when positive, so a zero or negative value leaves the key
     * out of the map rather than writing it.
     */
    private HashMap<String, Object> getUpdateFieldValues(DownloadInfo downloadAppInfo) {
        HashMap<String, Object> hash = null;
        if (downloadAppInfo != null) {
            hash = new HashMap<String, Object>();
            hash.put("downlaodurl", downloadAppInfo.getDownlaodurl());
            if (downloadAppInfo.getReqHeadLen() > 0) {
                hash.put("reqHeadLen", downloadAppInfo.getReqHeadLen());
            }
            hash.put("startPos", downloadAppInfo.getStartPos());
            hash.put("progress", downloadAppInfo.getProgress());
            hash.put("downloadstate", downloadAppInfo.getDownloadstate());
            if (downloadAppInfo.getDownloadSuccessTime() > 0) {
                hash.put("downloadSuccessTime", downloadAppInfo.getDownloadSuccessTime());
            }
        }

        return hash;
    }

    /**
     * Builds the full field map, keyed by the names updateList is given elsewhere. mMarketAppId is
     * the one field omitted when not positive. Null input returns null.
     */
    private HashMap<String, Object> getAllFieldValues(DownloadInfo downloadAppInfo) {
        HashMap<String, Object> hash = null;
        if (downloadAppInfo != null) {
            hash = new HashMap<String, Object>();
            hash.put("appid", downloadAppInfo.getAppid());
            hash.put("appname", downloadAppInfo.getAppname());
            hash.put("downlaodurl", downloadAppInfo.getDownlaodurl());
            hash.put("startPos", downloadAppInfo.getStartPos());
            hash.put("progress", downloadAppInfo.getProgress());
            hash.put("fileSize", downloadAppInfo.getFileSize());
            hash.put("allSize", downloadAppInfo.getAllSize());
            hash.put("isupgrade", downloadAppInfo.getIsupgrade());
            hash.put("logoUrl", downloadAppInfo.getLogoUrl());
            hash.put("pkname", downloadAppInfo.getPkname());
            hash.put("downloadstate", downloadAppInfo.getDownloadstate());
            hash.put("versionName", downloadAppInfo.getVersionName());
            hash.put("versionCode", downloadAppInfo.getVersionCode());
            hash.put("signatureSha1", downloadAppInfo.getSignatureSha1());
            hash.put("signatureType", downloadAppInfo.getSignatureType());
            hash.put("marketName", downloadAppInfo.getMarketName());
            hash.put("reqHeadLen", downloadAppInfo.getReqHeadLen());
            if (downloadAppInfo.getmMarketAppId() > 0) {
                hash.put("mMarketAppId", downloadAppInfo.getmMarketAppId());
            }
            hash.put("isUseBackupApkPath", downloadAppInfo.getIsUseBackupApkPath());
            hash.put("isSend", downloadAppInfo.getIsSend());
        }
        return hash;
    }

    @Override
    protected synchronized boolean loadDbData() {
        // 读数据库
        dbAdapter.handleSQL(0, null, (short) 5);
        downloadInfos = (ArrayList<DownloadInfo>) dbAdapter.getHandledData();
        // 如果出错了
        if (downloadInfos == null) {
            downloadInfos = new ArrayList<DownloadInfo>();
        }
        return true;
    }

    @Override
    protected void saveDbData() {
        // do nothing
    }

    /**
     * The full current schema. Because of "if not exists", onCreate and onUpgrade can both run it
     * on a database that already holds the table.
     */
    static String downloadsql = "create table if not exists marketdownloadingapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,"
            + "appname VARCHAR,apppackage_name VARCHAR,appdownloadurl VARCHAR,"
            + "downloadedsize INTEGER,apptempfilelocalpath VARCHAR,progressnum INTEGER,"
            + "appsize INTEGER,patch_size INTEGER,appstate INTEGER,applogourl VARCHAR,"
            + "appisupgrade INTEGER,appversionname VARCHAR,appvercode INTEGER,appsignature " +
            "VARCHAR,signature_type INTEGER,marketname VARCHAR,download_success_time "
            + "INTEGER,marketapp_id INTEGER,head_length INTEGER,reported_begin INTEGER)";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(downloadsql);
    }

    /**
     * Each ALTER statement adds one column that downloadsql already declares.
     * addMarketDownloadingAppListColumns runs a statement only when its column is still marked
     * missing.
     */
    static String addLogourlColumnsql = "ALTER TABLE marketdownloadingapplist ADD COLUMN applogourl VARCHAR ;";

    static String addisupgradeColumnsql = "ALTER TABLE marketdownloadingapplist ADD COLUMN appisupgrade INTEGER ;";

    static String addVersionNameColumnsql = "ALTER TABLE marketdownloadingapplist ADD COLUMN"
            + " appversionname VARCHAR; ";

    static String addVersionCodeColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN appvercode INTEGER;";

    static String addSignatureColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN appsignature VARCHAR;";

    static String addSignatureTypeDownloadingColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN signature_type INTEGER;";

    static String addPatchSizeDownloadColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN patch_size INTEGER;";

    static String addMarketNameColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN marketname VARCHAR;";

    static String addSuccessTimeColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN download_success_time INTEGER;";
    static String addRequestHeadLenColumnsql = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN head_length INTEGER;";

    static String addMarketAppIdInDownload = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN marketapp_id INTEGER;";

    static String addReportedBegin = "ALTER TABLE marketdownloadingapplist ADD"
            + " COLUMN reported_begin INTEGER;";

    /**
     * Below version 2 the table is created first. On every upgrade, whatever the version numbers,
     * the missing-column pass then runs.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL(downloadsql);
        }
        addMarketDownloadingAppListColumns(db);
    }

    private static void addMarketDownloadingAppListColumns(SQLiteDatabase db) {
        // Every entry starts false; the map is handed to isColumnExist and read afterward, so only
        // entries still false lead to an ALTER. Each key read below must be present in the map, or
        // unboxing a null Boolean throws NullPointerException.
        Map<String, Boolean> map = getMarketDownloadingApplistAddColumnMap();
        isColumnExist(db, "marketdownloadingapplist", map);
        if (map.get("applogourl") == false) {
            db.execSQL(addLogourlColumnsql);
        }
        if (map.get("appisupgrade") == false) {
            db.execSQL(addisupgradeColumnsql);
        }
        if (map.get("appversionname") == false) {
            db.execSQL(addVersionNameColumnsql);
        }
        if (map.get("appvercode") == false) {
            db.execSQL(addVersionCodeColumnsql);
        }
        if (map.get("appsignature") == false) {
            db.execSQL(addSignatureColumnsql);
        }
        if (map.get("signature_type") == false) {
            db.execSQL(addSignatureTypeDownloadingColumnsql);
        }
        if (map.get("marketname") == false) {
            db.execSQL(addMarketNameColumnsql);
        }
        if (map.get("patch_size") == false) {
            db.execSQL(addPatchSizeDownloadColumnsql);
        }
        if (map.get("download_success_time") == false) {
            db.execSQL(addSuccessTimeColumnsql);
        }
        if (map.get("marketapp_id") == false) {
            db.execSQL(addMarketAppIdInDownload);
        }
        if (map.get("head_length") == false) {
            db.execSQL(addRequestHeadLenColumnsql);
        }
        if (map.get("reported_begin") == false) {
            db.execSQL(addReportedBegin);
        }
    }

    /**
     * Holds the twelve column names checked on upgrade, each starting as missing. A new column
     * needs an entry here, its own ALTER statement, and a check in
     * addMarketDownloadingAppListColumns.
     */
    private static Map<String, Boolean> getMarketDownloadingApplistAddColumnMap() {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("applogourl", false);
        map.put("appisupgrade", false);
        map.put("appversionname", false);
        map.put("appvercode", false);
        map.put("appsignature", false);
        map.put("signature_type", false);
        map.put("marketname", false);
        map.put("patch_size", false);
        map.put("download_success_time", false);
        map.put("marketapp_id", false);
        map.put("head_length", false);
        map.put("reported_begin", false);
        return map;
    }
}
