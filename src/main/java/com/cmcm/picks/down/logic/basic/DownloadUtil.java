/*
 * Deletes, finalizes, locates and sizes a download's files in the directory given by
 * CConstant.getFileDir. Each delFile overload runs its delFileOperating twice, first with ".apk"
 * and then with ".tem". Each pass deletes a file named by the app id and a file named from the
 * package name, id and version, so there are four candidates in all.
 * updateFileSuffixOnDownloadFinish renames the ".tem" file to the ".apk" path once a download
 * ends. openFile makes sure the directory exists before handing back the download's file, and the
 * other methods read the total length from an HTTP response and check free space on the chosen
 * storage.
 */
package com.cmcm.picks.down.logic.basic;

import android.os.StatFs;

import com.cmcm.picks.down.db.DbUtils;
import com.cmcm.picks.down.logic.bean.DownloadAppBean;
import com.cmcm.picks.down.logic.bean.DownloadInfo;
import com.cmcm.picks.down.util.CConstant;

import java.io.File;
import java.net.HttpURLConnection;

public class DownloadUtil {
	/**
	 * Bytes per megabyte, 1048576, used by freeSpaceOnSd.
	 */
	private static int MB = 1024 * 1024;

	public static void delFile(DownloadAppBean bean) {
		if (bean == null) {
			return;
		}
		int appid = bean.getId();
		// The bean's files are deleted only when this database lookup by app id returns a record;
		// the record is not used after the null check.
		DownloadInfo downloadInfo = (DownloadInfo) DbUtils.getInstance()
				.handleSQL(4, appid, (short) 5, 2);
		if (downloadInfo == null) {
			return;
		}
		String dirFullPath = CConstant.getFileDir();
		// viewId 0 picks ".apk" and 1 picks ".tem"; the initial ".tem" is overwritten on both
		// passes.
		for (int viewId = 0; viewId <= 1; viewId++) {
			String fileSuffixStr = ".tem";
			if (0 == viewId) {
				fileSuffixStr = ".apk";
			} else if (1 == viewId) {
				fileSuffixStr = ".tem";
			}
			delFileOperating(bean, dirFullPath, fileSuffixStr);
		}
	}

	public static void delFileOperating(DownloadAppBean bean,
			String dirFullPath, String fileSuffixStr) {
		if (bean == null) {
			return;
		}
		if (dirFullPath == null) {
			return;
		}
		if (fileSuffixStr == null) {
			return;
		}
		// The first candidate is named by id alone, so id 42 gives dir/42.apk.
		File f = new File(dirFullPath + "/" + bean.getId() + fileSuffixStr);
		if (f != null) {
			if (f.exists()) {
				f.delete();
			}
		}
		String installPakeFileFullPath = null;
		String appPkgName = bean.getPkname();
		// With package "com.example.app", id 42 and new version code 7, the second candidate is
		// dir/com_example_app_42_7.apk. Without a positive new version code, the current version
		// code is used instead. A null or empty package name skips this second file.
		if ((appPkgName != null) && (!appPkgName.equals(""))) {
			StringBuffer installpackageFilePathBuffer = new StringBuffer(
					dirFullPath);
			installpackageFilePathBuffer.append("/"
					+ appPkgName.replace('.', '_'));
			installpackageFilePathBuffer.append("_" + bean.getId());
			if (bean.getNewversioncode() > 0) {
				installpackageFilePathBuffer.append("_"
						+ bean.getNewversioncode());
			} else {
				installpackageFilePathBuffer
						.append("_" + bean.getVersioncode());
			}
			installpackageFilePathBuffer.append(fileSuffixStr);
			installPakeFileFullPath = installpackageFilePathBuffer.toString();
		}
		if (installPakeFileFullPath != null) {
			File f1 = new File(installPakeFileFullPath);
			if (f1 != null) {
				if (f1.exists()) {
					f1.delete();
				}
			}
		}
	}

	public static void delFile(DownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return;
		}

		String dirFullPath = CConstant.getFileDir();
		for (int viewId = 0; viewId <= 1; viewId++) {
			String fileSuffixStr = ".tem";
			if (0 == viewId) {
				fileSuffixStr = ".apk";
			} else if (1 == viewId) {
				fileSuffixStr = ".tem";
			}
			delFileOperating(downloadInfo, dirFullPath, fileSuffixStr);
		}
	}

	public static void delFileOperating(DownloadInfo downloadInfo,
			String dirFullPath, String fileSuffixStr) {
		if (downloadInfo == null) {
			return;
		}
		if (dirFullPath == null) {
			return;
		}
		if (fileSuffixStr == null) {
			return;
		}
		File f = new File(dirFullPath + "/" + downloadInfo.getAppid()
				+ fileSuffixStr);
		if (f != null) {
			if (f.exists()) {
				f.delete();
			}
		}
		String installPakeFileFullPath = null;
		String appPkgName = downloadInfo.getPkname();
		if ((appPkgName != null) && (!appPkgName.equals(""))) {
			StringBuffer installpackageFilePathBuffer = new StringBuffer(
					dirFullPath);
			installpackageFilePathBuffer.append("/"
					+ appPkgName.replace('.', '_'));
			// Unlike the bean variant, this always uses versionCode, with no new-version fallback.
			installpackageFilePathBuffer.append("_" + downloadInfo.appid);
			installpackageFilePathBuffer.append("_" + downloadInfo.versionCode);
			installpackageFilePathBuffer.append(fileSuffixStr);
			installPakeFileFullPath = installpackageFilePathBuffer.toString();
		}
		if (installPakeFileFullPath != null) {
			File f1 = new File(installPakeFileFullPath);
			if (f1 != null) {
				if (f1.exists()) {
					f1.delete();
				}
			}
		}
	}

	public static boolean updateFileSuffixOnDownloadFinish(
			DownloadInfo appBean) {
		boolean bUpdate = false;
		if (appBean == null) {
			return bUpdate;
		}
		String temPath = CConstant.getFilePathByName(appBean,
				CConstant.EnumSuffixType.GET_TEM_SUFFIX, false);
		String apkPath = CConstant.getFilePathByName(appBean,
				CConstant.EnumSuffixType.GET_APK_SUFFIX, false);
		if (temPath == null || apkPath == null) {
			return bUpdate;
		}
		File temFile = new File(temPath);
		File apkFile = new File(apkPath);
		// Any older apk is removed first so the rename target is free; false is returned when the
		// temp file is missing or the rename fails.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		if (temFile.exists() && temFile.renameTo(apkFile)) {
			bUpdate = true;
		}
		return bUpdate;
	}

	public static File openFile(DownloadInfo appBean, boolean needCheck) {
		if (appBean == null) {
			return null;
		}
		String dirPath = CConstant.getFileDir();
		CConstant.EnumSuffixType suffixType = CConstant.EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS;
		File f = new File(dirPath);
		// Creates the parent and then the directory itself, retrying each mkdir once; failures
		// fall through to the existence checks below.
		if (!f.exists()) {
			File pf = f.getParentFile();
			if (!pf.exists()) {
				boolean success = pf.mkdir();
				if (!success) {
					success = pf.mkdir();
				}
			}
			boolean success = f.mkdir();
			if (!success) {
				success = f.mkdir();
			}
		}
		// A plain file sitting at the directory path is deleted and replaced by a directory.
		if (f.exists() && !f.isDirectory()) {
			boolean success = f.delete();
			if (success) {
				success = f.mkdir();
				if (!success) {
					success = f.mkdir();
				}
			}
		}
		// Null is returned when the directory still does not exist or no path can be built; the
		// returned File may not exist yet.
		if (f.exists()) {
			if (appBean != null) {
				String filepath = CConstant.getFilePathByName(appBean,
						suffixType, needCheck);
				if (filepath != null) {
					f = new File(filepath);
				} else {
					f = null;
				}
			} else {
				f = null;
			}
		} else {
			f = null;
		}
		return f;
	}

	public static long getTotalSize(HttpURLConnection conn) {
		int total_size = -1;
		// For a header like "bytes 0-99/1000", the text after the slash, "1000", is parsed into
		// 1000. A missing header or an unparsable total such as "*" leaves -1.
		String range = conn.getHeaderField("Content-Range");
		String allSize = null;
		try {
			if (range != null) {
				allSize = range.substring(range.indexOf("/") + 1);
			}
			if (allSize != null) {
				total_size = Integer.parseInt(allSize);
			}
		} catch (Exception e) {
		}
		return total_size;
	}

	/**
	 * storage space is enough to save the download file
	 */
	public static boolean isStorageEnough(DownloadInfo appBean, long appLength) {
		boolean bReturnVal = true;
		StatFs statFs = null;

		long blockSize = 0L;
		long availCount = 0L;
		int flag = appBean.getStorageLocationType();
		File storagePath = StorageUtil.getStorageDirectory(flag);
		statFs = new StatFs(storagePath.getPath());
		// Four blocks are held back, so 1004 free blocks of 4096 bytes give 1000 × 4096 = 4096000
		// usable bytes to compare against appLength. A non-positive product reports not enough
		// space.
		availCount = statFs.getAvailableBlocks() - 4;
		blockSize = statFs.getBlockSize();
		if (availCount * blockSize > 0l) {
			long availSize = availCount * blockSize;
			if (availSize < appLength) {
				bReturnVal = false;
			}
		} else {
			bReturnVal = false;
		}

		return bReturnVal;
	}

	/**
	 * free space in MB at the storage location; 0 when the storage location
	 * type is neither 100 nor 101
	 */
	public static int freeSpaceOnSd(DownloadInfo appBean) {
		int bFreeSpace = 0;
		int flag = appBean.getStorageLocationType();
		// Other storage types skip the StatFs query and report 0.
		if (100 == flag || 101 == flag) {
			StatFs stat = null;
			File storagePath = StorageUtil.getStorageDirectory(flag);
			stat = new StatFs(storagePath.getPath());
			// For example, 1000 available blocks of 4096 bytes is 4096000 / 1048576 ≈ 3.9, which
			// is truncated to 3 MB.
			double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
					.getBlockSize()) / MB;
			bFreeSpace = (int) sdFreeMB;
		}
		return bFreeSpace;
	}

}
