/*
 * Forwards info-level log messages to a native logging function.
 */
package jp.co.evdaria.ghostcalldx.util;

public class NativeLogUtils {

	public static void logI(String tag, String message) {
		nativeLog(tag, message);
	}
	
	private native static void nativeLog(String tag, String message);
}
