package com.cmcm.picks.down;

import com.cmcm.picks.loader.Ad;

public class ReportModel {

	private Ad ad;
	private String posid;
	private String rf;
	private long createTime = 0;
	
	/**
	 * Creation time is stored here and used by isAvailable; the no-argument constructor leaves it
	 * 0, so that model is never available.
	 */
	ReportModel(String rf, Ad ad, String posid) {
		this.rf = rf;
		this.ad = ad;
		this.posid = posid;
		this.createTime = System.currentTimeMillis();
	}
	
	ReportModel() {
		
	}
	
	/**
	 * @return the ad
	 */
	public com.cmcm.picks.loader.Ad getAd() {
		return ad;
	}

	/**
	 * @param ad
	 *            the ad to set
	 */
	public void setAd(com.cmcm.picks.loader.Ad ad) {
		this.ad = ad;
	}

	/**
	 * @return the posid
	 */
	public String getPosid() {
		return posid;
	}

	/**
	 * @param posid
	 *            the posid to set
	 */
	public void setPosid(String posid) {
		this.posid = posid;
	}

	/**
	 * @return the rf
	 */
	public String getRf() {
		return rf;
	}

	/**
	 * @param rf
	 *            the rf to set
	 */
	public void setRf(String rf) {
		this.rf = rf;
	}
	
	/**
	 * True for one hour after creation: 1000 * 60 * 60 = 3,600,000 ms.
	 */
	public boolean isAvailable() {
		long now = System.currentTimeMillis();
		if(now - createTime < 1000 * 60 * 60) {
			return true;
		} else {
			return false;
		}
	}
}
