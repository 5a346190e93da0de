/*
 * Exposes one public string constant and an empty instance method.
 */
package jp.co.evdaria.ghostcalldx.ads;

public class AppVadorManager {

	public static final String ID_APPVADOR = "fff";

	public void test() {
	}

}
