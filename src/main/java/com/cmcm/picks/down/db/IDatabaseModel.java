/*
 * Adds database persistence to IDBModel: save and load store a non-empty name in mainTableName and
 * then call the subclass's saveDbData or loadDbData. A null or empty name does nothing, and load
 * then returns false. Subclasses also route actions through handleSQL and track the loaded flag,
 * while stream reading, writing and reset are no-ops here.
 */
package com.cmcm.picks.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public abstract class IDatabaseModel extends IDBModel {
    public static final String TAG = "IDatabaseModel";
    protected String mainTableName = "";
    protected boolean isLoaded = false;

    public boolean isLoaded() {
        return isLoaded;
    }

    protected void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    protected abstract void saveDbData();

    protected abstract boolean loadDbData();

    protected abstract Object handleSQL(int action, Object needHandleData, short flag);

    /**
     * Checks columns by reading the table's CREATE statement from sqlite_master and setting to
     * true each map key that appears in it; keys not found keep their old value. Matching is a
     * plain substring search, so "size" counts as present when only "appsize" appears. A null or
     * empty map or a null or closed database skips the check, exceptions are swallowed, and the
     * cursor is closed in every case.
     */
    static void isColumnExist(SQLiteDatabase mDb, String tableName,
            Map<String, Boolean> columns) {
        if (columns != null && columns.size() > 0 && mDb != null && mDb.isOpen()) {
            StringBuilder sql = new StringBuilder();
            sql.append("Select sql From sqlite_master Where name = ?");
            sql.append(" and type = 'table'");
            Cursor cursor = null;
            try {
                cursor = mDb.rawQuery(sql.toString(), new String[] {tableName});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String createTableSql = cursor.getString(cursor.getColumnIndex("sql"));
                        if (createTableSql != null && createTableSql.length() > 0) {
                            Set<String> keys = columns.keySet();
                            int findIndex;
                            for (String column : keys) {
                                findIndex = createTableSql.indexOf(column);
                                if (findIndex >= 0)
                                    columns.put(column, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    public void save(String dbName) {
        if (dbName != null && dbName.length() > 0) {
            // The name is stored before the call so that saveDbData, like loadDbData below, can
            // read mainTableName.
            mainTableName = dbName;
            saveDbData();
        }
    }

    public boolean load(String dbName) {
        if (dbName != null && dbName.length() > 0) {
            mainTableName = dbName;
            return loadDbData();
        }
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void WriteDataToStream(DataOutputStream os) throws IOException {
    }

    @Override
    public void ReadDataFromStream(DataInputStream is) throws IOException {
    }
}
