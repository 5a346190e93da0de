/*
 * Carries a download failure as an exception. It holds a numeric category from the constants below
 * and, through the three-argument constructor, an HTTP response code; toString prints both codes
 * with the message.
 */
package com.cmcm.picks.down.logic.basic;

public class DownloadException extends Exception {

	public static final int NET_IO_EXCEPTION = 1;
	public static final int RESPONSE_STATUS_EXCEPTON = 2;
	public static final int STORAGE_EXCEPTION = 3;
	public static final int FILE_CHECK_EXCEPTION = 4;
	public static final int SDCARD_UNMOUNTED = 5;
	public static final int FILE_CREATE_ERR = 6;
	public static final int FILE_OR_DIR_BEEN_DELETED = 7;
	public static final int RESPONSE_LENGTH_ERROR = 701;

	private static final long serialVersionUID = 1L;

	String mMsg;
	public int code;
	/**
	 * Left at 0 when the two-argument constructor is used.
	 */
	public int httpReponseCode;

	public DownloadException(int exCode, String msg) {
		super(msg);
		this.code = exCode;
		mMsg = msg;
	}

	public DownloadException(int exCode, int resCode, String msg) {
		super(msg);
		this.code = exCode;
		this.httpReponseCode = resCode;
		mMsg = msg;
	}

	@Override
	public String toString() {
		return "DE [code=" + code + ", resCode=" + httpReponseCode + ", mMsg="
				+ mMsg + "]";
	}

}
