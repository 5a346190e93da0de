package com.cmcm.picks.down.logic.bean;

import com.cmcm.picks.down.file.BaseQueue;
import com.cmcm.picks.down.logic.basic.DownloadProgressListener;

/**
 * 保存所有字段类，下载模块与业务模块交互的javabean文件
 * 
 * 
 */
public class DownloadAppBean implements BaseQueue {

	/**
	 * Keep this value fixed. Changing it makes instances serialized by an earlier build fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7851841833477137423L;

	/**
	 * 应用ID
	 */
	private int id;

	/**
	 * 应用的名称
	 */
	private String name;

	/**
	 * 应用的大小
	 */
	private long size;

	/**
	 * Patch或安装包的大小(与签名类型相对应)
	 */
	private long patchSize;

	/**
	 * 包名
	 */
	private String pkname = "";
	/**
	 * 应用签名SHA1
	 */
	private String signatureSha1 = "";
	/**
	 * 官方签名
	 */
	private String officialSigSha1;

	/**
	 * 应用的版本号
	 */
	private String version;

	/**
	 * cm版本号
	 */
	private String newversion;

	/**
	 * 版本code
	 */
	private long versioncode;
	/**
	 * cm版本code
	 */
	private long newversioncode;

	/**
	 * 应用下载地址
	 */
	private String downloadUrl;

	/**
	 * 应用logo的下载地址
	 */
	private String logoUrl;

	/**
	 * int字段，-1:不需要 >0:需要 -2：升级不需要下载
	 */
	private int downLoadType = -2;

	/**
	 * 区分是否为软件升级列表,默认: 不是
	 */
	private boolean isUpgradeListbean = false;

	/**
	 * 是否为系统应用
	 */
	private boolean isSysApp = false;

	/**
	 * 后台静默下载回调接口时，接口所需参数
	 */
	private int action = -1;
	/**
	 * Like action, these stay -1 until a caller sets them.
	 */
	private int position = -1;
	private int subCatalog = -1;

	/**
	 * Status codes are not declared in numeric order (CANCEL is 2, INSTALLED is 3). Compare by
	 * value, not by position in this list.
	 */
	public static final int DOWNLOAD_BEGIN = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_INSTALLED = 3;
	public static final int DOWNLOAD_CANCEL = 2;
	public static final int DOWNLOAD_FAIL = 4;

	public static final int DOWNLOAD_FROM_OTHER = 7;

	public static final int DOWNLOAD_CLICK_INSTALL = 10;
	public static final int DOWNLOAD_STOP = 11;
	public static final int DOWNLOAD_STOP_BY_NET = 12;
	public static final int DOWNLOAD_STOP_TO_DOWNLOAD = 13;
	public static final int DOWNLOAD_STOP_TO_DOWNLOAD1 = 14;

	/**
	 * 9 sits between FROM_OTHER (7) and CLICK_INSTALL (10). Any new code must avoid every value
	 * already used here.
	 */
	public static final int INSTALL_FAILED = 9;

	/**
	 * 软件下载列表 的 类型
	 */
	private int catalog = -1;

	/**
	 * 软件下载列表 的 市场名称
	 */
	private String marketname = "";

	/**
	 * 应用下载目录
	 */
	private String mTab1 = null;

	/**
	 * Copied by both the copy constructor and clone, so a copy points at the same download path.
	 */
	private String mPath = null;

	/**
	 * 下载百分比
	 */
	private int tempprogressdata = 0;
	/**
	 * Only the copy constructor carries this over; clone leaves it false.
	 */
	private boolean isstop = false;

	/**
	 * 下载时间
	 */
	private long mDownloadTime = 0;
	/**
	 * 联运
	 */
	private int union = 0;

	/**
	 * 签名校验文件类型<br>
	 * 0-尚未提取到签名; 1-IO异常;2-摘要不存在; 3-校验失败;4-Patch升级包;5-校验成功<br>
	 */
	private int signatureType = -1;

	/**
	 * Patch升级包的下载地址 {@value}
	 */
	private String patchLoadUrl = "";

	/**
	 * 生成Patch的源安装包下载地址 {@value}
	 */
	private String soureApkUrl = "";

	/**
	 * 下载文件MD5 {@value}
	 */
	private String mMD5 = "";
	/**
	 * 下载进度回调
	 */
	private DownloadProgressListener l = null;
	/**
	 * 下载完成时间点
	 */
	private long downloadSuccessTime;

	/**
	 * 编译后的SDK版本号
	 */
	private short mMinsdkVersion;

	/**
	 * Copied by clone but not by the copy constructor, where it stays 0.
	 */
	private long oldSize;

	/**
	 * 来源app id
	 */
	private int mMarketAppId;

	/**
	 * 构造函数
	 */
	public DownloadAppBean() {
	}

	/**
	 * Copies only the fields listed below. patchSize, signatureType, patchLoadUrl, mMD5, the
	 * listener and the rest keep their defaults, so a copy made here cannot drive the patch path
	 * in DownloadInfo. Strings and objects are shared by reference.
	 */
	public DownloadAppBean(DownloadAppBean app_bean) {
		this.id = app_bean.id;
		this.name = app_bean.name;
		this.size = app_bean.size;
		this.pkname = app_bean.pkname;
		this.signatureSha1 = app_bean.signatureSha1;
		this.officialSigSha1 = app_bean.officialSigSha1;
		this.version = app_bean.version;
		this.newversion = app_bean.newversion;
		this.versioncode = app_bean.versioncode;
		this.newversioncode = app_bean.newversioncode;
		this.downloadUrl = app_bean.downloadUrl;
		this.logoUrl = app_bean.logoUrl;
		this.downLoadType = app_bean.downLoadType;
		this.isstop = app_bean.isstop;
		this.tempprogressdata = app_bean.tempprogressdata;
		this.isUpgradeListbean = app_bean.isUpgradeListbean;

		this.catalog = app_bean.catalog;
		this.marketname = app_bean.marketname;

		this.mTab1 = app_bean.mTab1;
		this.mPath = app_bean.mPath;

		this.mDownloadTime = app_bean.mDownloadTime;
	}

	/**
	 * Tab1
	 * 
	 * @return Tab1
	 */
	public String getTab1() {
		// May be null; no default is assigned.
		return mTab1;
	}

	/**
	 * setTab1
	 * 
	 * @param tb1
	 */
	public void setTab1(String tb1) {
		this.mTab1 = tb1;
	}

	/**
	 * Path
	 * 
	 * @return Path
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * setPath
	 * 
	 * @param p
	 */
	public void setPath(String p) {
		this.mPath = p;
	}

	/**
	 * getDownloadTime
	 * 
	 * @return time
	 */
	public long getDownloadTime() {
		return mDownloadTime;
	}

	/**
	 * 获取catalog
	 * 
	 * @return catalog
	 */
	public int getCatalog() {
		return catalog;
	}

	/**
	 * setDownloadTime
	 * 
	 * @param time
	 */
	public void setDownloadTime(long time) {
		this.mDownloadTime = time;
	}

	/**
	 * 设置catalog
	 * 
	 * @param catalog
	 *            软件下载类型
	 */
	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	/**
	 * 获取Marketname
	 * 
	 * @return marketname
	 */
	public String getMarketname() {
		return marketname;
	}

	/**
	 * 设置Marketname
	 * 
	 * @param marketname
	 */
	public void setMarketname(String marketname) {
		this.marketname = marketname;
	}

	/**
	 * 设置版本号
	 * 
	 * @param versioncode2
	 *            版本号
	 */
	public void setVersioncode(long versioncode2) {
		// Takes a long. The int overload below stores into the same long field, so both give the
		// same result for values that fit in an int.
		this.versioncode = versioncode2;
	}

	/**
	 * 最小sdk版本号
	 * 
	 * @return 最小sdk版本号
	 */
	public short getmMinsdkVersion() {
		return mMinsdkVersion;
	}

	public void setmMinsdkVersion(short mMinsdkVersion) {
		this.mMinsdkVersion = mMinsdkVersion;
	}

	/**
	 * 判断是否为软件升级列表
	 * 
	 * @return 是(true)-升级列表； 否(false)-非升级列表
	 */
	public boolean isUpgradeListbean() {
		return isUpgradeListbean;
	}

	/**
	 * 设置是否为软件升级列表
	 * 
	 * @param isUpgradeListbean
	 *            升级列表
	 */
	public void setUpgradeListbean(boolean isUpgradeListbean) {
		this.isUpgradeListbean = isUpgradeListbean;
	}

	/**
	 * 下载百分比
	 * 
	 * @return 下载百分比
	 */
	public int getTempprogressdata() {
		return tempprogressdata;
	}

	/**
	 * 设置下载百分比
	 * 
	 * @param tempprogressdata
	 *            下载百分比
	 */
	public void setTempprogressdata(int tempprogressdata) {
		this.tempprogressdata = tempprogressdata;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public long getVersioncode() {
		return versioncode;
	}

	/**
	 * 设置版本号
	 * 
	 * @param versioncode
	 *            版本号
	 */
	public void setVersioncode(int versioncode) {
		// The int is widened to long; no range is lost.
		this.versioncode = versioncode;
	}

	/**
	 * 获取cm版本号
	 * 
	 * @return 版本号
	 */
	public long getNewversioncode() {
		return newversioncode;
	}

	/**
	 * 设置cm版本号
	 * 
	 * @param newversioncode
	 *            版本号
	 */
	public void setNewversioncode(long newversioncode) {
		this.newversioncode = newversioncode;
	}

	/**
	 * 获取cm版本名称
	 * 
	 * @return 版本名称
	 */
	public String getNewversion() {
		return newversion;
	}

	/**
	 * 设置cm版本名称
	 * 
	 * @param newversion
	 *            版本版本名称
	 */
	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	/**
	 * 下载类型
	 * 
	 * @return 下载类型
	 */
	public int getDownLoadType() {
		// Defaults to -2, meaning an upgrade that needs no download, until set.
		return downLoadType;
	}

	/**
	 * 设置下载类型
	 * 
	 * @param downLoadType
	 *            下载类型
	 */
	public void setDownLoadType(int downLoadType) {
		this.downLoadType = downLoadType;
	}

	/**
	 * 获取id
	 * 
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置应用名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取应用大小 格式（xxxMB）
	 * 
	 * @return 应用大小
	 */
	public double getSize() {

		// Converts bytes to MB rounded to one decimal, with a floor of 0.1. For example, 5,767,168
		// bytes is 5.5 MB, scaled to 55, rounded and divided back to 5.5. Values of 0, negative or
		// tiny (10,000 bytes rounds to 0.0) all return 0.1, so this never returns 0.
		double size2 = 0;
		if (size > 0) {
			size2 = Math.round((double) size / 1024 / 1024 * 10) / 10D;
		}
		// Catches both an unset size and one that rounds down to 0.0.
		if (size2 <= 0) {
			size2 = 0.1;
		}
		return size2;
	}

	/**
	 * 获取Patch大小 格式（xxxMB）
	 * 
	 * @return
	 */
	public double getPatchSize2() {

		// Same rule as getSize but uses patchSize. Returns 0.1 when patchSize is 0 or rounds to 0.
		double size2 = 0;
		if (patchSize > 0) {
			size2 = Math.round((double) patchSize / 1024 / 1024 * 10) / 10D;
		}
		if (size2 <= 0) {
			size2 = 0.1;
		}
		return size2;
	}

	/**
	 * 获取应用大小
	 * 
	 * @return 应用大小
	 */
	public long getSizeInt() {
		return size;
	}

	/**
	 * 设置应用大小
	 * 
	 * @param size
	 *            大小
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 获取PatchSize
	 * 
	 * @return
	 */
	public long getPatchSize() {
		return patchSize;
	}

	/**
	 * 设置patchSize
	 * 
	 * @param patchSize
	 */
	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	/**
	 * 获取包名
	 * 
	 * @return 包名
	 */
	public String getPkname() {
		return pkname;
	}

	/**
	 * 设置包名
	 * 
	 * @param pkname
	 *            包名
	 */
	public void setPkname(String pkname) {
		this.pkname = pkname;
	}

	/**
	 * 获取签名SHA1
	 * 
	 * @return 签名SHA1
	 */
	public String getSignatureSha1() {
		return signatureSha1;
	}

	/**
	 * 设置签名SHA1
	 * 
	 * @param signatureSha1
	 *            签名SHA1
	 */
	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	/**
	 * 获取官方签名
	 * 
	 * @return 官方签名
	 */
	public String getOfficialSigSha1() {
		return officialSigSha1;
	}

	/**
	 * 设置签官方签名
	 * 
	 * @param sig
	 *            设置签官方签名
	 */
	public void setOfficialSigSha1(String sig) {
		this.officialSigSha1 = sig;
	}

	/**
	 * 获取版本
	 * 
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本名称
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取下载地址
	 * 
	 * @return 下载地址
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 设置下载地址
	 * 
	 * @param downloadUrl
	 *            下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 获取logoUrl
	 * 
	 * @return logoUrl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * 设置logoUrl
	 * 
	 * @param logoUrl
	 *            logoUrl
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * 获取当前下载完大小
	 * 
	 * @return 当前下载完大小
	 */
	public double getPatchCurSize() {
		// Returns 0 unless both patchSize and progress are positive. Example: patchSize 10,485,760
		// (10 MB) at 37% gives 10 × 37 / 100 = 3.7 MB.
		double size = 0;
		// 获取的是百分比，换算获取已下载完的大小
		if (patchSize > 0 && tempprogressdata > 0) {
			size = Math.round((double) patchSize * getTempprogressdata() / 1024
					/ 1024 / 100 * 10D) / 10D;
		}
		// At exactly 100% this defers to getPatchSize2, so the finished value matches the
		// displayed total, including its 0.1 floor.
		if (patchSize > 0 && tempprogressdata == 100) {
			size = getPatchSize2();
		}
		return size;
	}

	/**
	 * 下载成功时间戳
	 * 
	 * @return
	 */
	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	/**
	 * 下载成功时间戳
	 * 
	 * @param downloadSuccessTime
	 *            下载成功时间戳
	 */
	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	/**
	 * 签名验证结果类型
	 * 
	 * @return 签名验证结果类型
	 */
	public int getSignatureType() {
		return signatureType;
	}

	/**
	 * 设置签名验证结果类型
	 * 
	 * @param signatureType
	 *            签名验证结果类型
	 */
	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * 获取PatchLoadUrl
	 * 
	 * @return Patch升级包下载地址
	 */
	public String getPatchLoadUrl() {
		return patchLoadUrl;
	}

	/**
	 * 设置Patch升级包的下载地址
	 * 
	 * @param patchLoadUrl
	 *            Patch升级包下载地址
	 */
	public void setPatchLoadUrl(String patchLoadUrl) {
		this.patchLoadUrl = patchLoadUrl;
	}

	/**
	 * 获取源apk下载地址
	 * 
	 * @return 源apk下载地址
	 */
	public String getSoureApkUrl() {
		return soureApkUrl;
	}

	/**
	 * 设置源apk下载地址
	 * 
	 * @param soureApkUrl
	 *            源apk下载地址
	 */
	public void setSoureApkUrl(String soureApkUrl) {
		this.soureApkUrl = soureApkUrl;
	}

	/**
	 * 获取MD5
	 * 
	 * @return mMD5
	 */
	public String getMD5() {
		return mMD5;
	}

	/**
	 * 设置mMD5
	 * 
	 * @param md5s
	 */
	public void setMD5(String md5s) {
		this.mMD5 = md5s;
	}

	/**
	 * 设置旧大小
	 * 
	 * @param size
	 *            大小字节
	 */
	public void setOldSize(long size) {
		this.oldSize = size;
	}

	/**
	 * 获取旧大小
	 * 
	 * @return 大小字节
	 */
	public long getOldSize() {
		return this.oldSize;
	}

	/**
	 * 获取CMMarket id
	 * 
	 * @return cmmarket id
	 */
	public int getmMarketAppId() {
		return mMarketAppId;
	}

	/**
	 * 设置CMMarket id
	 * 
	 * @param marketAppId
	 *            id
	 */
	public void setmMarketAppId(int marketAppId) {
		this.mMarketAppId = marketAppId;
	}

	/**
	 * 获取需要下载的大小
	 * 
	 * @return 需要下载的大小
	 */
	public double getNeedDownloadSize() {
		// Signature type 4 (patch package) measures the remainder against patchSize, and every
		// other type uses size. Example: size 20,971,520 (20 MB) at 25% gives 20 × 75 / 100 =
		// 15.0. The multiply by (100 - progress) is done in long before the division. Unlike
		// getSize, there is no 0.1 floor.
		return (double) Math.round((signatureType == 4 ? patchSize
				* (100 - tempprogressdata) / 100D / 1024 / 1024 : size
				* (100 - tempprogressdata) / 100D / 1024 / 1024) * 10D) / 10D;
	}

	/**
	 * Copies a different field set from the copy constructor. It adds the patch, MD5,
	 * signatureType, market id and listener fields, but leaves tempprogressdata, isstop, union,
	 * action, position, subCatalog and mMinsdkVersion at their defaults. The listener is shared,
	 * not duplicated.
	 */
	@Override
	public DownloadAppBean clone() {
		DownloadAppBean bean = new DownloadAppBean();
		bean.id = id;
		bean.name = name;
		bean.oldSize = oldSize;
		bean.size = size;
		bean.patchSize = patchSize;
		bean.patchLoadUrl = patchLoadUrl;
		bean.pkname = pkname;
		bean.signatureSha1 = signatureSha1;
		bean.officialSigSha1 = officialSigSha1;
		bean.version = version;
		bean.newversion = newversion;
		bean.versioncode = versioncode;
		bean.newversioncode = newversioncode;
		bean.downloadUrl = downloadUrl;
		bean.logoUrl = logoUrl;
		bean.downLoadType = downLoadType;
		bean.isUpgradeListbean = isUpgradeListbean;
		bean.catalog = catalog;
		bean.mMarketAppId = mMarketAppId;
		bean.signatureType = signatureType;
		bean.catalog = catalog;
		bean.marketname = marketname;
		bean.mTab1 = mTab1;
		bean.mPath = mPath;
		bean.mDownloadTime = mDownloadTime;
		bean.isSysApp = isSysApp;
		bean.mMD5 = mMD5;
		bean.l = l;
		return bean;
	}

	/**
	 * The listener is passed on by clone and into DownloadInfo, so all copies report to the same
	 * instance.
	 */
	public void setDownloadProgressListener(DownloadProgressListener l) {
		this.l = l;
	}

	public DownloadProgressListener getDownloadProgressListener() {
		return l;
	}

	/**
	 * getUnion
	 * 
	 * @return union
	 */
	public int getUnion() {
		return union;
	}

	/**
	 * setUnion
	 * 
	 * @param union1
	 */
	public void setUnion(int union1) {
		this.union = union1;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getSubCatalog() {
		return subCatalog;
	}

	public int getPosition() {
		return position;
	}

	public void setSubCatalog(int subCatalog) {
		this.subCatalog = subCatalog;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
