/*
 * Resolves a file under a cache directory, creating the directory if needed. It uses external
 * storage when mounted and otherwise the app's files directory under the data directory.
 */
package com.cmcm.picks.down.util;

import android.os.Environment;

import com.cmcm.picks.down.application.DownloadJarApplication;

import java.io.File;

public class FileUtils {

    public static File openFile(String cacheDirName, String fileName) {
        String dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory() + cacheDirName;
        } else {// sd自带内容，若没sdk卡，直接写入手机中作为替代
            // cacheDirName is appended by plain concatenation, so it must begin with a separator:
            // "/cache" gives ".../files/cache".
            dir = Environment.getDataDirectory() + "/data/" + DownloadJarApplication.mContext.getPackageName() + "/files"
                    + cacheDirName;
        }
        // 创建物理路径
        File File = new File(dir);
        // Returns null when the directory is missing and cannot be created. The returned File
        // itself is not created on disk.
        if (!File.exists() && !File.mkdirs()) {
            return null;
        }

        return new File(dir, fileName);
    }

    /**
     * 判断sdcard是否存在
     * @return
     */
    public static boolean isExistSdcard(){
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
