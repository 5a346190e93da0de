/*
 * Base for table adapters that run one SQL operation per call against the database handed out by
 * RcmdSDKDbHelper. A caller invokes handleSQL with an action, a payload and a type code. startDo
 * then opens a read or write connection as needed, runs the hook that matches the type, and stores
 * its return value for getHandledData. Hooks read the payload through getNeedHandleData and the
 * action through getAction while they run, because the payload is cleared when the call ends.
 */
package com.cmcm.picks.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DbAdapter implements DBAdapterImpl {
    protected static final String    TAG = "DbAdapter";
    private int                        maction;
    private Object                    mSQlData;
    private short                   mtype      = -1;
    private SQLiteDatabase          write_db   = null;
    private SQLiteDatabase          read_db    = null;
    private Object                    object     = null;
    
    public short gettype() {
        return mtype;
    }
    
    protected Object getNeedHandleData() {
        return mSQlData;
    }
    
    public Object getHandledData()
    {
        return object;
    }
    
    protected int getAction()
    {
        return maction;
    }
    
    /**
     * Each call asks the helper for a database, and startDo caches the result, so this only runs
     * when the held connection is missing or closed.
     */
    protected synchronized SQLiteDatabase getWriteDatabase() {
        
        return RcmdSDKDbHelper.newInstance().getWritableDatabase();
    }
    
    protected synchronized SQLiteDatabase getReadDatabase() {
        
        return RcmdSDKDbHelper.newInstance().getReadableDatabase();
    }
    
    /**
     * The fields are set before startDo runs, so the hooks see this call's action, payload and
     * type.
     */
    public void handleSQL(int action, Object SQlData,short type){
        maction = action;
        mSQlData = SQlData;
        mtype = type;
        startDo();
    }
    
    // mtype: 1 插入, 2 删除, 3 更新, 4 删表, 5 查询, 6 其他
    protected synchronized void startDo(){
        Cursor cursor = null;
        try {
            // Type 5 uses the read connection and a cursor: getCursor builds it, executeQuery
            // turns it into the result, and the finally block closes it.
            if(mtype == 5){
                // The loop reopens the cached connection when it is missing or closed and checks
                // again; if the helper still gives no open database, the call returns without
                // changing the result.
                while(true)
                {
                    if (read_db == null || !read_db.isOpen())
                    {
                        read_db = getReadDatabase();
                        if (read_db == null || !read_db.isOpen())
                        {
                            read_db = null;
                            return;
                        }
                        
                        continue;
                    }
                    else
                    {
                        break;
                    }
                }
                cursor = getCursor(read_db);
                object = executeQuery(cursor);
                return;
            }
            
            while (true)
            {
                if (write_db == null || !write_db.isOpen())
                {
                    write_db = getWriteDatabase();
                    if (write_db == null || !write_db.isOpen())
                    {
                        write_db = null;
                        return;
                    }
                    
                    continue;
                }
                else
                {
                    break;
                }
            }                    
            
            // A type code outside 1 to 4 and 6 runs no hook and assigns nothing to the result
            // field.
            if(mtype == 2){
                object =  executeDelete(write_db);
            }else if(mtype == 4){
                object =  executeDrop(write_db);
            }else if(mtype == 1){
                object =  executeInsert(write_db);
            }else if(mtype == 3){
                object =  executeUpdata(write_db);
            }else if(mtype == 6){
                object =  executeOther(write_db,write_db);
            }
        }catch (Exception e) {
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Clearing the payload after every call, whether it succeeded or threw, drops the
            // reference so the adapter does not keep the last operation's data alive.
            if (mSQlData != null) {
                mSQlData = null;
            }
        }
    }


}
