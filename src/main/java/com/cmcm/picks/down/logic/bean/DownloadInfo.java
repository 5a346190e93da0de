package com.cmcm.picks.down.logic.bean;

import com.cmcm.picks.down.file.BaseQueue;
import com.cmcm.picks.down.logic.basic.DownloadProgressListener;

/**
 * 和业务无关的下载javabean
 * 
 * 
 */
public class DownloadInfo implements BaseQueue {

	/**
	 * Keep this value fixed. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6500848749692292582L;

	/**
	 * 下载文件大小
	 */
	public long fileSize = 0;

	/**
	 * 下载文件完全大小
	 */
	private long allSize = 0;

	/**
	 * 下载文件进度***百分比
	 */
	private int progress = 0;

	/**
	 * 下载起始位置
	 */
	private long startPos = 0;

	/**
	 * 更新
	 */
	private int isupgrade = 0;
	/**
	 * 下载图标地址
	 */
	private String logoUrl = null;

	/**
	 * 包名
	 */
	private String pkname = null;
	/**
	 * 当前下载状态
	 */
	private int downloadstate = -1;

	/**
	 * 下载是否存在错误
	 */
	public boolean hasError = false;

	/**
	 * 下载进度回调
	 */
	public transient DownloadProgressListener dpl = null;

	/**
	 * -1 means not yet known. 4 marks a patch package, and the constructor uses it to pick patch
	 * size and URL.
	 */
	public int signatureType = -1;

	/**
	 * Despite the name, this holds the storage location type. 100 is down, 101 is pic and 102 is
	 * res. See getStorageLocationType.
	 */
	private int isUseBackupApkPath = 100;

	private int isSend = 0;

	public int appid;
	/**
	 * 下载地址
	 */
	private String downlaodurl;

	/**
	 * 应用名称
	 */
	private String appname;

	/**
	 * 版本号
	 */
	public long versionCode;
	/**
	 * 版本名称
	 */
	public String versionName;

	/**
	 * 签名SHA1
	 */
	public String signatureSha1;

	/**
	 * 上报市场名称
	 */
	public String marketName;
	/**
	 * 下载完成时间点
	 */
	private long downloadSuccessTime;
	/**
	 * Not public, unlike most neighbouring fields; access it through getmMarketAppId.
	 */
	private int mMarketAppId;
	/**
	 * 服务器返回包头长度
	 */
	public long reqHeadLen;

	/**
	 * 构造函数
	 */
	public DownloadInfo() {
	}

	/**
	 * 构造函数
	 * 
	 * @param bean
	 *            应用下载javabean
	 */
	public DownloadInfo(DownloadAppBean bean) {
		// Resets every progress field to zero and the state to -1, so each instance built here
		// starts as a fresh download.
		this.appid = bean.getId();
		this.appname = bean.getName();
		this.pkname = bean.getPkname();
		this.downlaodurl = bean.getDownloadUrl();
		this.downloadstate = -1;
		this.fileSize = bean.getSizeInt();
		this.progress = 0;
		this.startPos = 0;
		this.reqHeadLen = 0;
		this.downloadSuccessTime = 0L;
		// The cm version takes precedence whenever its code is positive. Otherwise it falls back
		// to the app's own version code and name.
		if (bean.getNewversioncode() > 0) {
			this.versionCode = bean.getNewversioncode();
			this.versionName = bean.getNewversion();
		} else {
			this.versionCode = bean.getVersioncode();
			this.versionName = bean.getVersion();
		}
		this.signatureSha1 = bean.getSignatureSha1();
		this.signatureType = bean.getSignatureType();
		this.marketName = bean.getMarketname();
		this.mMarketAppId = bean.getmMarketAppId();
		// Only upgrade-list beans with signature type 4 switch to the patch. fileSize then becomes
		// the patch size, allSize the full package size, and the URL the patch URL. In every other
		// case allSize stays 0.
		if (bean.isUpgradeListbean()) {
			isupgrade = 1;
			if (bean.getSignatureType() == 4) {
				this.fileSize = bean.getPatchSize();
				this.allSize = bean.getSizeInt();
				this.downlaodurl = bean.getPatchLoadUrl();
			}
		}
		this.logoUrl = bean.getLogoUrl();
		// Shares the bean's listener instance. Because dpl is transient, it is lost on
		// serialization.
		dpl = bean.getDownloadProgressListener();
	}

	@Override
	public String toString() {
		// Omits isSend and the listener.
		return "DownloadInfo [fileSize=" + fileSize + ", allSize=" + allSize
				+ ", progress=" + progress + ", downlaodurl=" + downlaodurl
				+ ", startPos=" + startPos + ", appid=" + appid + ", appname="
				+ appname + ", isupgrade=" + isupgrade + ", logoUrl=" + logoUrl
				+ ", pkname=" + pkname + ", downloadstate=" + downloadstate
				+ ", hasError=" + hasError + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", signatureSha1="
				+ signatureSha1 + ", signatureType=" + signatureType
				+ ", marketName=" + marketName + ", downloadSuccessTime="
				+ downloadSuccessTime + ", mMarketAppId=" + mMarketAppId
				+ ", reqHeadLen=" + reqHeadLen + ", isUseBackupApkPath="
				+ isUseBackupApkPath + "]";
	}

	/**
	 * 复制下载javabean，appid为0时返回null
	 * 
	 * @return 复制的下载javabean
	 */
	@Override
	public DownloadInfo clone() {
		// Returns null when appid is 0; callers must check for it. hasError and dpl are not
		// copied, so the clone starts with no error and no listener.
		DownloadInfo info = null;
		if (appid != 0) {
			info = new DownloadInfo();
			info.fileSize = this.fileSize;
			info.allSize = this.allSize;
			info.progress = this.progress;
			info.downlaodurl = this.downlaodurl;
			info.startPos = this.startPos;
			info.appid = this.appid;
			info.appname = this.appname;
			info.isupgrade = this.isupgrade;
			info.logoUrl = this.logoUrl;
			info.pkname = this.pkname;
			info.downloadstate = this.downloadstate;
			info.versionCode = this.versionCode;
			info.versionName = this.versionName;
			info.signatureSha1 = this.signatureSha1;
			info.signatureType = this.signatureType;
			info.marketName = this.marketName;
			info.downloadSuccessTime = this.downloadSuccessTime;
			info.mMarketAppId = this.mMarketAppId;
			info.reqHeadLen = this.reqHeadLen;
			info.isUseBackupApkPath = this.isUseBackupApkPath;
			info.isSend = this.isSend;
		}
		return info;
	}

	/**
	 * setDownloadProgressListener
	 * 
	 * @param dp
	 */
	public void setDownloadProgressListener(DownloadProgressListener dp) {
		this.dpl = dp;
	}

	/**
	 * getDownloadProgressListener
	 * 
	 * @return DownloadProgressListener
	 */
	public DownloadProgressListener getDownloadProgressListener() {
		return this.dpl;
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
	 * 获取下载的logourl
	 * 
	 * @return 下载的logourl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * 设置
	 * 
	 * @param logoUrl
	 *            下载的logourl
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * 是否需要更新
	 * 
	 * @return 是否需要更新
	 */
	public int getIsupgrade() {
		return isupgrade;
	}

	/**
	 * 设置是否 需要更新
	 * 
	 * @param isupgrade
	 *            是否需要更新
	 */
	public void setIsupgrade(int isupgrade) {
		this.isupgrade = isupgrade;
	}

	/**
	 * 获取下载文件大小
	 * 
	 * @return 下载文件大小
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * 设置下载文件大小
	 * 
	 * @param fileSize
	 *            下载文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 获取所有下载大小
	 * 
	 * @return 所有下载大小
	 */
	public long getAllSize() {
		return allSize;
	}

	/**
	 * 设置所有下载大小
	 * 
	 * @param fileSize
	 *            所有下载大小
	 */
	public void setAllSize(long fileSize) {
		this.allSize = fileSize;
	}

	/**
	 * 获取进度
	 * 
	 * @return 进度
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 *            进度
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * 下载地址
	 * 
	 * @return 下载地址
	 */
	public String getDownlaodurl() {
		return downlaodurl;
	}

	/**
	 * 设置下载地址
	 * 
	 * @param downlaodurl
	 *            下载地址
	 */
	public void setDownlaodurl(String downlaodurl) {
		this.downlaodurl = downlaodurl;
	}

	/**
	 * 获取开始位置
	 * 
	 * @return 当前失败位置
	 */
	public long getStartPos() {
		return startPos;
	}

	/**
	 * 设置开始位置
	 * 
	 * @param startPos
	 *            当前失败位置
	 */
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	/**
	 * 获取应用ID
	 * 
	 * @return 应用ID
	 */
	public int getAppid() {
		return appid;
	}

	/**
	 * 设置应用ID
	 * 
	 * @param appid
	 *            应用ID
	 */
	public void setAppid(int appid) {
		this.appid = appid;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getAppname() {
		return appname;
	}

	/**
	 * 设置应用名称
	 * 
	 * @param appname
	 *            应用名称
	 */
	public void setAppname(String appname) {
		this.appname = appname;
	}

	/**
	 * 获取下载状态
	 * 
	 * @return 下载状态
	 */
	public int getDownloadstate() {
		return downloadstate;
	}

	/**
	 * 设置下载状态
	 * 
	 * @param downloadstate
	 *            下载状态
	 */
	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
	}

	/**
	 * 下载成功时间戳
	 * 
	 * @return 下载成功时间戳
	 */
	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	/**
	 * 设置下载成功时间戳
	 * 
	 * @param downloadSuccessTime
	 *            下载成功时间戳
	 */
	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	/**
	 * 获取cmmarket app id
	 * 
	 * @return 获取cmmarket app id
	 */
	public int getmMarketAppId() {
		return mMarketAppId;
	}

	/**
	 * 设置cmmarket app id
	 * 
	 * @param appVersion
	 *            cmmarket app id
	 */
	public void setmMarketAppId(int appVersion) {
		this.mMarketAppId = appVersion;
	}

	/**
	 * 获取需要下载的大小
	 * 
	 * @return 需要下载的大小
	 */
	public double getNeedDownloadSize() {
		// Remaining size in MB to one decimal. Example: fileSize 52,428,800 (50 MB) at 40% gives
		// 50 × 60 / 100 = 30.0. A progress above 100 gives a negative result, and there is no
		// lower floor.
		return (double) Math.round(fileSize * (100 - progress) / 100D / 1024
				/ 1024 * 10D) / 10D;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @return 应用版本号
	 */
	public long getVersionCode() {
		return versionCode;
	}

	/**
	 * 设置应用版本号
	 * 
	 * @param versionCode
	 *            应用版本号
	 */
	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 获取应用版本名称
	 * 
	 * @return 应用版本名称
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * 设置应用版本名称
	 * 
	 * @param versionName
	 *            应用版本名称
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * 获取签名
	 * 
	 * @return 签名
	 */
	public String getSignatureSha1() {
		return signatureSha1;
	}

	/**
	 * 设置签名
	 * 
	 * @param signatureSha1
	 *            签名
	 */
	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	/**
	 * 获取签名校验结果类型
	 * 
	 * @return 签名校验结果类型
	 */
	public int getSignatureType() {
		return signatureType;
	}

	/**
	 * 设置签名校验结果类型
	 * 
	 * @param signatureType
	 *            签名校验结果类型
	 */
	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * 获取市场名称
	 * 
	 * @return 市场名称
	 */
	public String getMarketName() {
		return marketName;
	}

	/**
	 * 设置市场名称
	 * 
	 * @param marketName
	 *            市场名称
	 */
	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	/**
	 * 获取包头大小
	 * 
	 * @return 包头大小
	 */
	public long getReqHeadLen() {
		return reqHeadLen;
	}

	/**
	 * 设置包头大小
	 * 
	 * @param reqHeadLen
	 *            包头大小
	 */
	public void setReqHeadLen(long reqHeadLen) {
		this.reqHeadLen = reqHeadLen;
	}

	/**
	 * 获取是否使用备份路径
	 * 
	 * @return 是否使用备份路径
	 */
	public int getIsUseBackupApkPath() {
		return isUseBackupApkPath;
	}

	/**
	 * 设置是否使用备份路径
	 * 
	 * @param isUseBackupApkPath
	 *            是否使用备份路径
	 */
	public void setIsUseBackupApkPath(int isUseBackupApkPath) {
		this.isUseBackupApkPath = isUseBackupApkPath;
	}

	/**
	 * 获取pdate上报 状态
	 * 
	 * @return pdate上报 状态
	 */
	public int getIsSend() {
		return isSend;
	}

	/**
	 * 设置pdate上报 状态
	 * 
	 * @param isSend
	 *            pdate上报 状态
	 */
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	/**
	 * 获取下载存储类型 100:down 101:pic 102:res
	 * 
	 * @return 100:down 101:pic 102:res
	 */
	public int getStorageLocationType() {
		// Any value outside 100 to 102 reads as 100 (down). This way a stored or unset odd value
		// still maps to a valid location.
		if (isUseBackupApkPath < 100 || isUseBackupApkPath > 102) {
			return 100;
		}
		return isUseBackupApkPath;
	}

	/**
	 * 设置 下载存储类型 100:down 101:pic 102:res
	 * 
	 * @param storageLocationType
	 *            100:down 101:pic 102:res
	 */
	public void setStorageLocationType(int storageLocationType) {
		// Stored unchecked into the same field as setIsUseBackupApkPath. Out-of-range values are
		// only normalized on read.
		this.isUseBackupApkPath = storageLocationType;
	}
}
