/*
 * Contract DownLoadHelper drives: start a download, look up a finished file, stop, and clear.
 */
package com.cmcm.picks.down;

import com.cmcm.picks.loader.a;

import java.io.File;

public interface IDownLoader {

	public void startDown(a mAd, String posid, String appName, boolean isAuto);
	
	public File isDowned(a mAd, String posid);
	
	public void stopDown(a mAd);
	
	public void clear();
}
