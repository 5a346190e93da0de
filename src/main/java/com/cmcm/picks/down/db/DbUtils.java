/*
 * Serializes database writes onto one background thread and offers in-memory query helpers over
 * lists of records. Callers queue AsynUpdate items through requestUpdate. The worker started in
 * the constructor takes one item at a time under updateLock, releases the lock, runs the item
 * through its DbAdapter, and pauses 500 ms before the next. Synchronous calls go through
 * handleSQL, which sends table 2 to the shared DownloadModel set to read from the database. The
 * static list helpers match fields by reflection against WhereArg conditions, sort with MyComp,
 * and return deep copies made by Java serialization.
 */
package com.cmcm.picks.down.db;

import android.util.Log;

import com.cmcm.picks.down.logic.bean.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DbUtils {

    /*************
     * 数据编号
     *************/
    public static final int TABLE_NAME_MARKETDOWNLOADINGAPPLIST = 2;
    private static final String TAG = "DbUtils";

    /**
     * One queued database operation; update replays it through the adapter's handleSQL on the
     * worker thread.
     */
    public static class AsynUpdate {
        public int action;
        public Object sqlData;
        public short type;
        public DbAdapter dbAdapter;
        
        public int updateProgressAppId;//正在下载的appid，队尾同一appid的更新会被新的这条替换掉。
        
        public AsynUpdate(int action, Object sqlData, short type,
                DbAdapter dbAdapter) {
            super();
            this.action = action;
            this.sqlData = sqlData;
            this.type = type;
            this.dbAdapter = dbAdapter;
            
            // Only action 2 on a DownloadingAppDbAdapter with a DownloadInfo payload gets an app
            // id; every other item keeps 0, which requestUpdate never collapses.
            if((dbAdapter instanceof DownloadingAppDbAdapter)
                    && action == 2
                    && (sqlData instanceof DownloadInfo)
                    ){
                updateProgressAppId = ((DownloadInfo)sqlData).appid;
            }
        }
        
    public void update(){
    
            if (dbAdapter != null) {
                dbAdapter.handleSQL(action, sqlData, type);
            }

        }
    }

    /**
     * Pending operations in arrival order, read and changed only while updateLock is held.
     */
    private ArrayList<AsynUpdate> asynUpdates = new ArrayList<DbUtils.AsynUpdate>();
    private Lock updateLock = new ReentrantLock() ;
    /**
     * Signalled when an item is queued or stop is called, waking the worker from its wait on an
     * empty queue.
     */
    private final Condition emptyCondition = updateLock.newCondition();
    private boolean bRun = false;
    private Thread updateThread = null;

    private class UpdateDBThread implements Runnable {

        @Override
        public void run() {
            updateDB();

        }

    }
    
    private DownloadModel downloadModel;
    
    /**
     * Construction resets the shared DownloadModel to database input and starts the worker, so it
     * must happen once, which getInstance arranges.
     */
    private DbUtils(){
        downloadModel = DownloadModel.getInstance();
        downloadModel.setInputType(IDBModel.InputType.Input_From_Database);
        downloadModel.reset();
        
        start();
    }
    
    private static DbUtils dbUtils;
    /**
     * Creation happens under the class lock, so concurrent first calls still build one instance
     * and start one worker.
     */
    public static DbUtils getInstance(){
        synchronized (DbUtils.class) {
            if(dbUtils == null){
                dbUtils = new DbUtils();
            }
            return dbUtils;
        }
    }
    
    /**
     * 按表编号交给对应的数据模型同步处理
     */
    public Object handleSQL(int action, Object SQlData, short type, int tableName) {

        // Any table number other than 2 returns null without touching a model.
        Object object = null;
        
        switch (tableName) {
            case TABLE_NAME_MARKETDOWNLOADINGAPPLIST:
                object = downloadModel.handleSQL(action, SQlData, type);
                break;
           default:
                break;
        }
        
        return object;
    }

    public void start() {
        // A second call while the flag is set starts no second thread.
        if (bRun == true) {
            return;
        }

        bRun = true;
        updateThread = new Thread(new UpdateDBThread());
        updateThread.start();
    }

    public void stop() {
        if (bRun == false) {
            return;
        }

        // The flag is cleared before signalling so the woken worker sees it false and leaves its
        // loop after its current pass.
        bRun = false;
        updateLock.lock();
        emptyCondition.signal();
        updateLock.unlock();
        updateThread = null;
    }

    
    /**
     * 入队异步更新；队尾若是同一appid的进度更新，则用新的这条替换
     * @param asynUpdate
     */
    public void requestUpdate(AsynUpdate asynUpdate) {
        if (asynUpdate != null ) {
            updateLock.lock();
            
            int size = asynUpdates.size();
            // If the newest queued item has the same positive app id, it is replaced: three
            // progress writes for app 7 in a row leave only the last one queued, but a write for
            // another app in between stops the collapse.
            if(asynUpdate.updateProgressAppId > 0 && size>0){
                //直接排除掉重复的入库
                if(asynUpdates.get(size-1).updateProgressAppId == asynUpdate.updateProgressAppId){
                    asynUpdates.remove(size-1);
                }
            }
            
            asynUpdates.add(asynUpdate);
            
            // Items queued while stopped stay in the list and are picked up once start runs again.
            if (bRun) {
                emptyCondition.signal();
            }
            
            updateLock.unlock();
        }
    }

    private void updateDB() {
        while (bRun == true) {
            updateLock.lock();
            try {
                // The wait is guarded by if rather than a loop, so the size check below runs again
                // after waking and may yield no item.
                if (asynUpdates.size() <= 0) {
                    emptyCondition.await();
                }

                AsynUpdate asynUpdate = null;
                // The item is taken off under the lock and the lock is released before update
                // runs, so requestUpdate can keep queueing during a slow database call.
                if (asynUpdates.size() > 0) {                   
                    asynUpdate = asynUpdates.get(0);
                    asynUpdates.remove(0);
                }
                updateLock.unlock();

                // 在此处逐条在数据库处理，不要在Lock里直接操作数据库，会因为没有unlock，阻塞queryDB的执行
                if (asynUpdate != null) {
                    asynUpdate.update();
                }

                // 延时一定时间再操作数据库，降低在频繁使用queryDB()的时候对的性能压力。
                Thread.sleep(500);
            } catch (InterruptedException e) {
                updateLock.unlock();
            }
        }
    }
    
    /**
     * A null condition clears the whole list and returns its former size; otherwise the single
     * condition is wrapped and the list overload does the work.
     */
    public static <T> int deleteList(ArrayList<T> cmpNewsList, WhereArg whereArg) {
        
        if(whereArg == null){
            int len = cmpNewsList.size();
            cmpNewsList.clear();
            return len;
        }else{
            ArrayList<WhereArg> mWhereArgs = new ArrayList<DbUtils.WhereArg>();
            mWhereArgs.add(whereArg);
            
            return deleteList(cmpNewsList, mWhereArgs);
        }
    }
    
    public static <T> int deleteList(ArrayList<T> cmpNewsList, ArrayList<WhereArg> WhereArgs) {
        int re = 0;
        // A null or empty list returns 0, and no conditions clears everything and returns the
        // number removed.
        if(cmpNewsList == null || cmpNewsList.size() == 0)    return 0;
        if(WhereArgs == null || WhereArgs.size() ==  0){
            int len = cmpNewsList.size();
            cmpNewsList.clear();
            return len;
        }

        // Matches are collected first and removed afterwards, because removing from the list
        // inside its own for-each loop would throw ConcurrentModificationException.
        ArrayList<T> reList = new ArrayList<T>();
        for (T curT : cmpNewsList) {
            if(curT != null && isFitCondition(WhereArgs,curT)){
                reList.add(curT);
                continue;
            }
        }
        
        
        
        for (T curT : reList) {
            if(cmpNewsList.remove(curT)){
                re++;
            }
        }

        return re;
    }
    
    public static <T> ArrayList<T> queryList(ArrayList<T> cmpNewsList, WhereArg whereArg, String orderByStr) {
        
        if(whereArg == null){
            // With no condition a shallow copy, sorted by the spec, is returned and no null check
            // is made, unlike the list overload that deep-copies.
            ArrayList<T> reList = new ArrayList<T>(cmpNewsList);
            if(orderByStr != null && reList.size() > 1){
                Collections.sort(reList, new MyComp(orderByStr));
            }
            return reList;
            
        }else{
            ArrayList<WhereArg> mWhereArgs = new ArrayList<DbUtils.WhereArg>();
            mWhereArgs.add(whereArg);
            return queryList(cmpNewsList, mWhereArgs, orderByStr);
        }
        
    }
    
    /**
     * @return 源列表为空时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> queryList(ArrayList<T> cmpNewsList, ArrayList<WhereArg> WhereArgs, String groupByStr) {
         // An empty source returns null, and the result is a serialized deep copy, so edits to it
         // do not reach the stored records; elements that are not Serializable make copyObject
         // return null.
         if(cmpNewsList == null || cmpNewsList.size() ==  0) return null;
        
        ArrayList<T> reList;
         if(WhereArgs ==  null || WhereArgs.size() == 0){
            reList = new ArrayList<T>(cmpNewsList);
        }else {
            reList = new ArrayList<T>();

            for (T curT : cmpNewsList) {
                if(curT != null && isFitCondition(WhereArgs, curT)){
                    reList.add(curT);
                }
            }
        }
        
        // groupByStr is used as an order spec for MyComp, such as "appid desc"; fewer than two
        // entries skip sorting.
        if(groupByStr != null && reList.size() > 1){
            Collections.sort(reList, new MyComp(groupByStr));
        }
        
        reList = (ArrayList<T>) deepCopy(reList);
        return reList;
    }
    
    /**
     * @return 源列表为空时返回null
     */
    public static <T> ArrayList<T> queryListOR(ArrayList<T> cmpNewsList, ArrayList<WhereArg> WhereArgs, String groupByStr) {
         // Same flow as queryList, except that an element is kept when any one condition matches.
         if(cmpNewsList == null || cmpNewsList.size() ==  0) return null;
        
        ArrayList<T> reList;
         if(WhereArgs ==  null || WhereArgs.size() == 0){
            reList = new ArrayList<T>(cmpNewsList);
        }else {
            reList = new ArrayList<T>();

            for (T curT : cmpNewsList) {
                if(curT != null && isFitConditionOR(WhereArgs, curT)){
                    reList.add(curT);
                }
            }
        }
        
        if(groupByStr != null && reList.size() > 1){
            Collections.sort(reList, new MyComp(groupByStr));
        }
        
        reList = (ArrayList<T>) deepCopy(reList);
        return reList;
    }
    
    /**
     * 任一条件满足即返回true；读取字段出错的条件视为不满足
     */
    private static boolean isFitConditionOR(ArrayList<WhereArg> WhereArgs,Object object) {
        
        if(object == null)    return false;
        
        if(WhereArgs ==  null || WhereArgs.size() == 0){
            return true;
        }
        
        String fieldName;
        Field field;
        Object fieldObject;
        int compResult;
        boolean re;
        for (WhereArg curWhereArg : WhereArgs) {
            try {
                re = false;
                fieldName = curWhereArg.fieldName;
                // getDeclaredField only sees fields declared on the object's own class, so an
                // inherited field throws here and that condition counts as unmatched while the
                // loop moves on.
                field = object.getClass().getDeclaredField(fieldName);
                /**
                 * 设置可以访问私有属性
                 */
                field.setAccessible(true);
                /**
                 * 获得那个属性的值
                 */
                fieldObject = field.get(object);
                // Non-Comparable values, including a null field or a null condition value, leave
                // re false, so this condition does not match.
                if((fieldObject instanceof Comparable) && (curWhereArg.value instanceof Comparable)){
                    compResult = ((Comparable)fieldObject).compareTo(curWhereArg.value);
                    // In OR mode GE and LE include equality, as they do in isFitCondition.
                    if (compResult == 0) {
                        // 相等
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_EQUAL || 
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_GE ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            re = true;
                        }
                    } else if (compResult < 0) {
                        // 小于
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_LT ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            re = true;
                        }
                    } else {
                        // 大于
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_GT ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_GE) {
                            re = true;
                        }
                    }
                }
                
                if(re)    return true;
                
            } catch (Exception e) {
            	Log.e("DbUtils", "isFitConditionOR :"+e.getMessage());
            }
        }
        return false;
    
    }
    
    /**
     * 所有条件都满足才返回true
     */
    private static boolean isFitCondition(ArrayList<WhereArg> WhereArgs,Object object) {
        
        if(object == null)    return false;
        
        // With no conditions, every non-null object matches.
        if(WhereArgs ==  null || WhereArgs.size() == 0){
            return true;
        }
        
        try {
            String fieldName;
            Field field;
            Object fieldObject;
            int compResult;
            boolean re;
            for (WhereArg curWhereArg : WhereArgs) {
                re = false;
                fieldName = curWhereArg.fieldName;
                // A field missing from the class or a failed read makes the whole test false,
                // whereas the OR version only skips that condition.
                field = object.getClass().getDeclaredField(fieldName);
                /**
                 * 设置可以访问私有属性
                 */
                field.setAccessible(true);
                /**
                 * 获得那个属性的值
                 */
                fieldObject = field.get(object);
                if((fieldObject instanceof Comparable) && (curWhereArg.value instanceof Comparable)){
                    // The sign of compareTo picks which operators match: a field value 5 against 3
                    // gives a positive result, which satisfies GT, GE and NO_EQUAL but not EQUAL,
                    // LT or LE.
                    compResult = ((Comparable)fieldObject).compareTo(curWhereArg.value);
                    if (compResult == 0) {
                        // 相等
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_EQUAL ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_GE ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            re = true;
                        }
                    } else if (compResult < 0) {
                        // 小于
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_LT ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_LE) {
                            re = true;
                        }
                    } else {
                        // 大于
                        if (curWhereArg.compareType == WhereArg.COMPARE_TYPE_GT ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_NO_EQUAL ||
                                curWhereArg.compareType == WhereArg.COMPARE_TYPE_GE) {
                            re = true;
                        }
                    }
                }
                
                if(re == false)    return false;
                
            }
            
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
     public static <T> void updateList(ArrayList<T> cmpNewsList, HashMap<String, Object> upateValues,
            WhereArg whereArg){
         ArrayList<WhereArg> whereArgList = new ArrayList<DbUtils.WhereArg>();
         whereArgList.add(whereArg);
         updateList(cmpNewsList,upateValues,whereArgList);
     }
     
     public static <T> void updateList(ArrayList<T> cmpNewsList, HashMap<String, Object> upateValues,
             ArrayList<WhereArg> whereArgs) {
         // Each matching element gets every entry in upateValues written by reflection; a missing
         // field or a type mismatch skips that one field without stopping the rest.
         if(cmpNewsList == null || cmpNewsList.size() == 0)    return;
         
         if(upateValues == null || upateValues.size() == 0)    return;
         
         for (T t : cmpNewsList) {
            if(t == null || !isFitCondition(whereArgs, t))    continue;
            
            for (Map.Entry<String, Object> curEntry : upateValues.entrySet()) {
                try {
                
                    String fieldName = curEntry.getKey();
                    Field field = t.getClass().getDeclaredField(fieldName);
                    /**
                     * 设置可以访问私有属性
                     */
                    field.setAccessible(true);
                    field.set(t, curEntry.getValue());
                } catch (Exception e) {
                }
            }
         }
     }

    /**
     * 针对WhereArg的封装
     *
     */
    public static class WhereArg {
        /**
         * Codes read by isFitCondition and isFitConditionOR; any other code never matches.
         */
        public static final int COMPARE_TYPE_EQUAL =1;
        public static final int COMPARE_TYPE_GT = 2;
        public static final int COMPARE_TYPE_LT = 3;
        public static final int COMPARE_TYPE_GE = 4;
        public static final int COMPARE_TYPE_LE = 5;
        public static final int COMPARE_TYPE_NO_EQUAL = 6;
        
        public String fieldName;
        public int compareType;
        public Object value;
    }

    /**
     * 排序实现类
     *
     * @param <T>
     */
    @SuppressWarnings("hiding")
    public static class MyComp<T> implements Comparator<T> {
        public static final int DESC = 1;
        public static final int ASC = 2;
        
        private String fieldName;
        private int descOrAsc = ASC;

        /**
         * The spec is split on single spaces and needs at least two parts: "appid desc" sorts by
         * appid in descending order, any other second word gives ascending, and a one-word spec
         * throws.
         */
        MyComp(String orderByStr) {
            String[] orderbyArray = orderByStr.split(" ");
            if (orderbyArray == null || orderbyArray.length == 0 || orderbyArray.length < 2) {
                throw new RuntimeException("MyComp init error");
            }
            fieldName = orderbyArray[0];
            if ("desc".equals(orderbyArray[1])) {
                descOrAsc = DESC;
            }
        }

        @Override
        public int compare(T arg0, T arg1) {
            int reCode = 0;

            Field field;
            try {
                // The field is looked up on arg0's class only, and any reflection failure returns
                // 0, which treats the pair as equal.
                field = arg0.getClass().getDeclaredField(fieldName);
                /**
                 * 设置可以访问私有属性
                 */
                field.setAccessible(true);
                /**
                 * 获得那个属性的值
                 */
                Object o0 = field.get(arg0);
                Object o1 = field.get(arg1);

                // A null or non-Comparable first value also compares as equal.
                if (o0 instanceof Comparable) {
                    reCode = ((Comparable) o0).compareTo(o1);
                }

                // Descending order only flips the sign, mapping any positive result to -1 and any
                // negative one to 1.
                if (descOrAsc == DESC) {
                    if (reCode > 0) {
                        reCode = -1;
                    } else if (reCode < 0) {
                        reCode = 1;
                    }
                }

            } catch (Exception e) {
            }
            return reCode;

        }

    }

    /**
     * 深度拷贝，Java对象的克隆
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> deepCopy(ArrayList<T> list) {
        // Any element that cannot be serialized makes the whole copy null.
        return (ArrayList<T>) copyObject(list);
    }

    /**
     * 深度拷贝，Java对象的克隆
     */
    public static Object copyObject(Object orig) {
        // The object is round-tripped through an in-memory serialization stream, so the copy
        // shares no references with the original; an IOException or ClassNotFoundException gives
        // null.
        Object obj = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(orig);

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            obj = in.readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException cnfe) {
        }
        return obj;
    }

}
