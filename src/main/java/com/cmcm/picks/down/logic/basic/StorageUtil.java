/*
 * Chooses where a download is stored and checks that the place has room. There are three storage
 * types: the default external storage (100), a physical removable card (101) and the app's
 * internal files directory (102). checkStorageAvailability turns a DownloadInfo's sizes into a
 * required size and compares it with the free space from getSdcardAvailSize, which first runs
 * isSdcardAvailable as a writability probe. changeAvailableStorage tries the three types in a
 * fixed order and moves the download to the first that fits. The removable card is found through
 * reflective StorageManager calls from SDK 14 on, or by parsing mount tables on older systems.
 */
package com.cmcm.picks.down.logic.basic;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.cmcm.picks.down.application.DownloadJarApplication;
import com.cmcm.picks.down.db.DbUtils;
import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.picks.down.util.CConstant;
import com.cmcm.picks.down.util.StringUtil;
import com.cmcm.utils.f;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 搜索sdcard路径工具类
 */
public class StorageUtil {

    /**
     * Bytes per megabyte; it turns StatFs byte counts into the megabyte figures that the size
     * checks compare.
     */
    private static int MB = 1024 * 1024;
    /**
     * The internal data partition, measured by both threshold helpers.
     */
    private final static String DATA_PATH = "/data";

    /**
     * 默认内存阈值
     */
    private static final int DEFAULT_THRESHOLD_PERCENTAGE = 10;


    /**
     * Headroom factor: a download needs 1.5 times its size, to cover both the download and the
     * install.
     */
    private static double MULTIPLE_OF_APK_DOWNLOAD_AND_INSTALL_SAPCE_NEED = 1.5;
    private static int APK_COUNT_IN_INTERNAL_STORAGE =  5;


    /**
     * Mount tables read in this order by getPhysicalExternalSdcardFile on systems before SDK 14.
     */
    private static final String[] mSdPath = {"/etc/vold.fstab", "/etc/internal_sd.fstab", "/etc/external_sd.fstab"};
    /**
     * Reflection cache filled by getPhysicalExternalSdcardFileSdk14orLater; getVolumePaths reads
     * it, so those fields must be set before it is called.
     */
    private static Object mStorageManager = null;
    private static Method mMethodGetPaths = null;
    private static Method mMethodGetVolumeState = null;
    private static String mDownloadurlForReport = "";

    public static void setmDownloadurlForReport(String downloadurl) {
        mDownloadurlForReport = downloadurl;
    }

    /**
     * Returns, in bytes, the share of /data that the system setting reserves (10 percent by
     * default). Example: 1,000,000,000 bytes / 100 * 10 = 100,000,000 bytes, which is about 95 MB
     * after the caller divides by MB.
     */
    private static long getMemThreshold() {

        StatFs statFs = new StatFs(DATA_PATH);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        long all = blockCount * blockSize;

        int percentage = Settings.Secure.getInt(DownloadJarApplication.mContext.getContentResolver(),
                "sys_storage_threshold_percentage", DEFAULT_THRESHOLD_PERCENTAGE);

        // Dividing before multiplying drops the remainder of all / 100 but keeps the product from
        // growing before the division.
        long result = all / 100 * percentage;
        return result;

    }

    /**
     * Complement of getMemThreshold: the bytes of /data outside the reserved percentage.
     */
    private static long getMemCanUse() {
        StatFs statFs = new StatFs(DATA_PATH);
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        long all = blockCount * blockSize;

        int percentage = Settings.Secure.getInt(DownloadJarApplication.mContext.getContentResolver(),
                "sys_storage_threshold_percentage", DEFAULT_THRESHOLD_PERCENTAGE);

        long result = all / 100 * (100 - percentage);
        return result;

    }


    /*
     * 存储类型：100 默认SD卡路径，101 外接扩展卡，102 内部files目录
     */
    public static boolean checkStorageAvailability(int type, DownloadInfo download) {
        long fileSize;
        // For signature type 4 the required size covers both getAllSize and getFileSize; otherwise
        // it covers only getFileSize.
        if (4 == download.getSignatureType()) {
            fileSize = (long) StringUtil.getSize(download.getAllSize() + download.getFileSize());
        } else {
            fileSize = (long) StringUtil.getSize(download.getFileSize());
        }
        long tempFileSize = 0;
        // Bytes already saved in the temp file count against the need, so a resumed download asks
        // for less space.
        if (download.getProgress() > 0) {
            String path = CConstant.getFilePathByName(download, CConstant.EnumSuffixType.GET_TEM_SUFFIX, false);
            File tempFile = new File(path);
            if (tempFile.exists()) {
                tempFileSize = (long) StringUtil.getSize(tempFile.length());
            }
        }
        // 下载及安装所需空间，扣除已下载的临时文件大小
        long needSize = (int)(fileSize * MULTIPLE_OF_APK_DOWNLOAD_AND_INSTALL_SAPCE_NEED);
        needSize = needSize - tempFileSize;
        
        switch (type) {
        case 100:
            File sdcardFile = getStorageDirectory(100);
            // getSdcardAvailSize returns -1 for an unusable path, which fails this test whenever
            // needSize is zero or more.
            if (getSdcardAvailSize(sdcardFile.getPath()) > needSize) {
                return true;
            }
            break;
        case 101:
            File physicalExternalSdcardFile = getStorageDirectory(101);
            // getStorageDirectory(101) falls back to the default external directory when no card
            // is found, so equality here means there is no separate card.
            if (!physicalExternalSdcardFile.getAbsoluteFile()
                    .equals(Environment.getExternalStorageDirectory().getAbsoluteFile())
                    && getSdcardAvailSize(physicalExternalSdcardFile.getPath()) > needSize) {
                return true;
            }
            break;
        case 102:
            long memFileSize = getSdcardAvailSize(getStorageDirectory(102).getPath());
            // Internal storage must keep at least the reserved threshold (converted to MB) free
            // and must exceed the plain fileSize, not needSize.
            if (memFileSize >= getMemThreshold() / MB && memFileSize > fileSize) {
                return true;
            }
            break;
        default:
            // do nothing
            break;
        }
        return false;
    }

    /**
     * Tries types 100, 101 and 102 in that order, skipping the download's current type. The first
     * that passes checkStorageAvailability becomes the new type, the start position is reset to 0
     * so the download restarts, and the record is persisted through DbUtils. Returns false when no
     * other location fits.
     */
    public static boolean changeAvailableStorage(DownloadInfo info) {
        int oldStorageLocationType = info.getStorageLocationType();
        if (oldStorageLocationType != 100) { // 如果原来安装路径不是在SD卡
            if (checkStorageAvailability(100, info)) {
                info.setStorageLocationType(100);
                info.setStartPos(0L);
                DbUtils.getInstance().handleSQL(17, info, (short) 3, 2);
                return true;
            }
        }

        if (oldStorageLocationType != 101) { // 如果原来安装路径不是在扩展SD卡
            if (checkStorageAvailability(101, info)) {
                info.setStorageLocationType(101);
                info.setStartPos(0L);
                DbUtils.getInstance().handleSQL(17, info, (short) 3, 2);
                return true;
            }
        }
 
        if (oldStorageLocationType != 102) { // 如果原来安装路径不是在内部存储路径
            if (checkStorageAvailability(102, info)) {
                info.setStorageLocationType(102);
                info.setStartPos(0L);
                DbUtils.getInstance().handleSQL(17, info, (short) 3, 2);
                return true;
            }
        }
        return false;
    }

    public static boolean changeStorage(DownloadInfo download) {
        
        return changeAvailableStorage(download);
    }


    /*
     * 获取存储路径
     */
    public static File getStorageDirectory(int type) {
        File storageDirectory = Environment.getExternalStorageDirectory();
        switch (type) {
        case 100:
            storageDirectory = Environment.getExternalStorageDirectory();
            break;
        case 101:
            if (Build.VERSION.SDK_INT >= 14) {
                storageDirectory = getPhysicalExternalSdcardFileSdk14orLater();
            } else {
                storageDirectory = getPhysicalExternalSdcardFile();
            }
            if (storageDirectory == null) { // 找不到外接SD卡时使用默认路径
                storageDirectory = Environment.getExternalStorageDirectory();
            }
            break;
        case 102:
            storageDirectory = DownloadJarApplication.mContext.getFilesDir();
            break;
        default:
            break;
        }
        return storageDirectory;
    }

    /*
     * 获取具体物理外接sd/扩展卡的路径. 不同于getExternalStorageDirectory()方法返回的是抽象的粘滞的路径
     */
    public static File getPhysicalExternalSdcardFileSdk14orLater() {
        File externalSdDir = null;
        if (Build.VERSION.SDK_INT >= 14) {
            mStorageManager = DownloadJarApplication.mContext.getSystemService("storage");
            try {
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
                mMethodGetVolumeState = mStorageManager.getClass().getMethod("getVolumeState", new Class[] { String.class });

                String paths[] = getVolumePaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        String path = paths[i];
                        if (path == null) {
                            continue;
                        }
                        // A path is only a candidate if it differs from the default external
                        // storage and the reflective getVolumeState returns MEDIA_MOUNTED.
                        if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                                && mMethodGetVolumeState.invoke(mStorageManager, path).equals(Environment.MEDIA_MOUNTED)) {
                            externalSdDir = new File(path);
                        } else {
                            continue;
                        }
                        // A mounted volume that fails the write probe is dropped, and the search
                        // goes on to the next path.
                        if (!isSdcardAvailable(externalSdDir.getAbsolutePath())) {
                            externalSdDir = null;
                            continue;
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                if(f.a){
                     e.printStackTrace();
                }
            }
        }
        return externalSdDir;
    }

    /**
     * Scans the mount tables in mSdPath order for a non-comment line that has both "dev_mount" and
     * "sdcard", and takes its third token as the mount point. A missing or unreadable table ends
     * the search with null, so later tables are not tried.
     */
    public static File getPhysicalExternalSdcardFile() {
        BufferedReader bufferedReader = null;
        File result = null;
        for (String file : mSdPath) {
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                // The first line of each table is read here and is never checked; the loop starts
                // from the second line.
                String aline = bufferedReader.readLine();
                while ((aline = bufferedReader.readLine()) != null) {
                    if (!aline.startsWith("#") && aline.contains("dev_mount") && aline.contains("sdcard")) {
                        // Example: "dev_mount sdcard /mnt/sdcard 1 /devices/x" splits on single
                        // tabs or spaces into tokens, and index 2 is "/mnt/sdcard".
                        String path = aline.trim().split("[\t ]")[2];
                        if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)) {
                            File tmpdir = new File(path);
                            if (!isSdcardAvailable(tmpdir.getAbsolutePath())) {
                                continue;
                            }
                            result = tmpdir;
                            break;
                        }
                    }
                }
                // Stops at the first table that gives a usable card.
                if (result != null) {
                    break;
                }
            } catch (FileNotFoundException e) {
                if(f.a){
                    e.printStackTrace();
                }
                
                return null;
            } catch (IOException e) {
                if(f.a){
                    e.printStackTrace();
                }
                return null;
            } finally {
                // Closes the reader on every path, including the early returns from the catch
                // blocks.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        if(f.a){
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return result;
    }

    /*
     * 获取sdcard可用大小
     */
    public static long getSdcardAvailSize(String sdcardPath) {
        if (!StorageUtil.isSdcardAvailable(sdcardPath)) {
            return -1;
        }

        StatFs stat_fs = new StatFs(sdcardPath);
        long blockSize = stat_fs.getBlockSize();
        long availableBlocks = stat_fs.getAvailableBlocks();
        long totalSize = availableBlocks * blockSize / MB;
        return totalSize;
    }


    /**
     * Returns null if the reflection cache is not set up or if the invocation throws.
     */
    private static String[] getVolumePaths() {
        String paths[] = null;
        if (mMethodGetPaths == null || mStorageManager == null) {
            return paths;
        }

        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            if(f.a){
                e.printStackTrace();
            }
            
        } catch (IllegalAccessException e) {
            if(f.a){
                e.printStackTrace();
            }
        } catch (InvocationTargetException e) {
            if(f.a){
                e.printStackTrace();
            }
        }
        return paths;
    }

    /*
     * 判断sdcard是否可用
     */
    public static boolean isSdcardAvailable(String sdcardPath) {
        boolean available = false;
        try {
            File sdcard = new File(sdcardPath);
            if (sdcard == null || !sdcard.exists() || !sdcard.isDirectory() || !sdcard.canRead()) {
                return false;
            }
            // The current-time suffix makes the probe name unlikely to clash. A file that already
            // has that name is renamed with a trailing "0" to free the name.
            File nomedia = new File(sdcard, ".nomedia_" + System.currentTimeMillis());
            while (nomedia.exists()) {
                nomedia.renameTo(new File(sdcard, nomedia.getName() + "0"));
            }
            // Writability is judged by whether the probe file exists after creation; it is then
            // deleted at once.
            nomedia.createNewFile();
            if (nomedia.exists()) {
                nomedia.delete();
                String folderPath = sdcardPath +CConstant.apk_path;
                File folder_files = new File(folderPath);
                if (!folder_files.exists()) {
                    // mkdir creates only one level, so the parent is created first and then the
                    // folder, each with one retry.
                    File parent = folder_files.getParentFile();
                    if (!parent.exists()) {
                        if (!parent.mkdir()) {
                            parent.mkdir();
                        }
                    }
                    if (!folder_files.mkdir()) {
                        folder_files.mkdir();
                    }
                }

                // If a plain file sits at the folder path, it is deleted and replaced by a
                // directory.
                if (folder_files.exists() && !folder_files.isDirectory()) {
                    if (folder_files.delete()) {
                        if (!folder_files.mkdir()) {
                            folder_files.mkdir();
                        }
                    }

                }

                if (folder_files.exists()) {
                    available = true;
                }
            }
        } catch (Exception e) {
            if(f.a){
                e.printStackTrace();
            }
        }
        return available;
    }

}
