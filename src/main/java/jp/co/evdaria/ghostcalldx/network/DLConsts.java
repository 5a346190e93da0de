/*
 * Holds the base address of the server that files are downloaded from.
 */
package jp.co.evdaria.ghostcalldx.network;

public class DLConsts {
	
	/** ファイルダウンロードサーバのURL */
	public static final String URL_SERVER = "https://files.example/contents";
}
