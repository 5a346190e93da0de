/*
 * String helpers: a blank check, collapsing doubled slashes in URLs, and converting byte counts to
 * megabytes for display.
 */
package com.cmcm.picks.down.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串常用方法类
 * 
 */
public final class StringUtil {

	/**
	 * TAG
	 */

	private static final String TAG = "StringUtil";

	/**
	 * 判断字符串是否为空或长度为0
	 * 
	 * @param str
	 * @return 如果为空或字符串长度为0 则返回true 否则 返回 false
	 */
	public static boolean isNullOrEmpty(String str) {
		// Trims first, so a whitespace-only string also counts as empty.
		if (str == null || str.trim().length() < 1) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * 防止 URL地址中出现 //， 导致域名被出错
	 * 
	 * @param strUrl
	 * @return 修正后的url
	 */
	public static String replaceDoubleFile(String strUrl) {

		String strTemp = "";

		if (strUrl != null) {
			Pattern pattern = null;
			Matcher matcher = null;

			pattern = Pattern.compile("(?<!:)\\/\\/");

			matcher = pattern.matcher(strUrl);
			strTemp = matcher.replaceAll("\\/");

		}

		return strTemp;
	}
	
	/**
	 * 将文件大小字节转成MB，保留一位小数
	 * 
	 * @param targetSize
	 * @return
	 */
	public static double getSize(double targetSize) {

		// 计算大小
		double dblResult = 0;

		if (targetSize > 0) {
			targetSize = targetSize / 1024;
			targetSize = targetSize / 1024;
			// Bytes become MB through two divisions by 1024, then are rounded to one decimal:
			// 1,572,864 bytes gives 1.5.
			targetSize = Math.round(targetSize * 10.0) / 10.0;
			dblResult = targetSize;
		}

		// Zero, negative sizes and sizes below 0.05 MB (which round to 0.0) are all reported as
		// 0.1.
		if (dblResult <= 0) {

			dblResult = 0.1;
		}

		return dblResult;

	}

}
