/*
 * Copies asset folders into the app's internal files directory and reports the outcome through
 * OnFinishedWriteListener. Each write first checks isAvailableWrite, which needs 30 MB free on the
 * data partition, and fails with ERR_UNABLE_WRITE otherwise. syncWrite copies the given folders on
 * the caller's thread. write gets the folder names for a character type from GCDataDef, runs the
 * copies through MyLoader and reports in onPostExecute. Both rely on copy2Local rethrowing
 * IOException, and the static helpers turn StatFs and ActivityManager figures into megabytes for
 * free-space and low-memory checks.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener;

public class GCFilesWriter {

    /**
     * Callbacks for the outcome of syncWrite or write; onFailedWrite receives ERR_UNABLE_WRITE
     * (-1), the only code this class sends.
     */
    public interface OnFinishedWriteListener{
        public void onFinishedWrite();
        public void onFailedWrite(int error);
    }
    /**
     * Thresholds in MB, compared against the MB values from getUsableMem and getAvailableRAM: a
     * write needs at least 30 MB free, and 100 MB or less counts as low.
     */
    private static final int MIN_MB_AVAILABLE_WRITE = 30; // MBx
    private static final int MB_LOW_MEMORY_WARNING = 100; // MBx
    private static final int ERR_UNABLE_WRITE = -1;

    private Context context;
    private OnFinishedWriteListener listener = null;
    private MyLoader loader = new MyLoader();

    public GCFilesWriter(Context c){
        context = c;
    }

    public void setOnFinishedWriteListener(GCFilesWriter.OnFinishedWriteListener l){
        listener = l;
    }

    /**
     * Copies each folder in order on the caller's thread and calls onFinishedWrite once all have
     * been copied; nothing is copied when free internal space is under 30 MB.
     */
    public void syncWrite(String[] writeDirs){
        if(!isAvailableWrite()){
            if(listener != null) listener.onFailedWrite(ERR_UNABLE_WRITE);
            return;
        }
        // copy2Local passes its IOExceptions on, so a failed copy is reported through this catch
        // and the early return.
        for(String dir : writeDirs){
            try {
                copy2Local(dir);
            } catch (IOException e) {
                e.printStackTrace();
                // Without a listener the failure is only printed, the loop goes on to the next
                // folder, and no callback is made at all.
                if(listener != null) {
                    listener.onFailedWrite(ERR_UNABLE_WRITE);
                    return;
                }
            }
        }
        if(listener != null) listener.onFinishedWrite();
    }

    /**
     * Asynchronous counterpart of syncWrite: the folder list for charaType comes from GCDataDef
     * and is handed to MyLoader as the job's args.
     */
    public void write(int charaType){
        if(!isAvailableWrite()){
            if(listener != null) listener.onFailedWrite(ERR_UNABLE_WRITE);
            return;
        }
        String[] dirs = GCDataDef.DataDirOrFileNamesAtCharaType(charaType);
        loader.startJob(new LoaderListener<String, Boolean>() {
            @Override
            public Boolean doInBackground(String ... args) {

                //execute on background thread
                boolean isSucceeded = true;

                try{
                    for(String dir : args) {
                        try {
                            copy2Local(dir);
                        } catch (IOException e) {
                            //execute on background thread
                            e.printStackTrace();
                            // A failure marks the whole job failed, but the loop still copies the
                            // remaining folders, so the result is false if any one of them fails.
                            isSucceeded = false;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return isSucceeded;
            }

            @Override
            public void onPostExecute(Boolean isSucceeded) {

                //execute on ui thread
                if(listener != null){
                    // A null result is treated as failure.
                    if(isSucceeded != null && isSucceeded == true){
                        listener.onFinishedWrite();
                    }else{
                        listener.onFailedWrite(ERR_UNABLE_WRITE);
                    }
                }
            }
        }, dirs);
    }

    /**
     * Lists the asset path's entries, creates a same-named folder under getFilesDir() and streams
     * each entry's bytes into a file of the same name, replacing any existing file. Example: a
     * folder "se" with entries a.ogg and b.ogg yields files/se/a.ogg and files/se/b.ogg.
     */
    public void copy2Local(String dirOrFileNameFromRoot) throws IOException{

        try {
            Log.i("copy2Local", ">>> Dir : " + dirOrFileNameFromRoot);
            String[] fileNames = context.getResources().getAssets().list(dirOrFileNameFromRoot);
            // An empty listing copies nothing and returns without error.
            if(fileNames == null || fileNames.length == 0) return;

            File saveOnCurrentApp = new File(context.getFilesDir(), dirOrFileNameFromRoot);
            if(!saveOnCurrentApp.exists()){
                // mkdir creates only the last path segment, so for a nested path such as a/b the
                // folder a must already exist; otherwise FileOutputStream throws and the
                // IOException is rethrown.
                saveOnCurrentApp.mkdir();
            }
            AssetManager assetMgr = context.getResources().getAssets();
            for(String fn : fileNames){
                InputStream is = assetMgr.open(dirOrFileNameFromRoot + "/" + fn);
                File localFile = new File(saveOnCurrentApp, fn);
                OutputStream os = new FileOutputStream(localFile);
                // Reads in chunks of up to 4 KB until the end of the stream.
                byte[] buf = new byte[1024*4];
                int read;
                while((read = is.read(buf)) != -1){
                    os.write(buf, 0, read);
                }
                is.close();
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // IOExceptions are rethrown so syncWrite and write can report failure; any other
            // exception is only printed and the method returns normally.
            throw e;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * True when free internal space is 100 MB or less, including the 0 that getUsableMem returns
     * when StatFs rejects the path.
     */
    public static boolean isLowInternalMemory(){
        long m = getInternalUseableMem();
        if(m <= MB_LOW_MEMORY_WARNING){
            return true;
        }
        return false;
    }
    /**
     * True when available RAM is 100 MB or less; a failed lookup gives 0 and so also counts as
     * low.
     */
    public static boolean isLowRAM(Activity act){
        long m = getAvailableRAM(act);
        if(m <= MB_LOW_MEMORY_WARNING){
            return true;
        }
        return false;

    }
    /**
     * Gate for both write paths: at least 30 MB free on the data partition.
     */
    public static boolean isAvailableWrite(){
        long m = getInternalUseableMem();
        if(m >= MIN_MB_AVAILABLE_WRITE){
            return true;
        }
        return false;
    }
    public static long getUsableMem(File item){
        long mbSb = 0;

        try {
            StatFs statFs = new StatFs(item.getAbsolutePath());
            // Divides block size and available block count by 1024 each before multiplying, giving
            // MB. Example: 4096-byte blocks and 2,621,440 free blocks give 4 × 2560 = 10240 MB;
            // fewer than 1024 free blocks give 0.
            mbSb = (statFs.getBlockSizeLong() / 1024) * (statFs.getAvailableBlocksLong() / 1024);
        }catch (IllegalArgumentException e){

        }

        return mbSb;
    }
    public static long getInternalUseableMem(){
        // Measures the partition holding Environment.getDataDirectory(), the same partition that
        // getFilesDir() copies write to.
        return getUsableMem(Environment.getDataDirectory());
    }
    public static long getAvailableRAM(Activity act){
        // availMem is in bytes; dividing by 1024*1024 truncates to whole MB, and any exception
        // leaves the result at 0.
        long mbAvail = 0;
        try {
            ActivityManager activityManager = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
            // MemoryInfo を作成
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            // MemoryInfo の値を取得
            activityManager.getMemoryInfo( memInfo );
            // 空きメモリをセット
            mbAvail = memInfo.availMem / (1024 * 1024);
        }catch (Exception e){
            e.printStackTrace();
        }
        return mbAvail;

    }
}
