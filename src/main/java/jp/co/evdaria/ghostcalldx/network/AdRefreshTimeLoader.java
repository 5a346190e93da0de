/*
 * Connection subclass that keeps a fixed endpoint in uri; construction is left to BaseConnection.
 */
package jp.co.evdaria.ghostcalldx.network;

import org.json.JSONException;

public class AdRefreshTimeLoader extends BaseConnection {
	public static final String uri = "http://banner-config.example/bannerAds/dfp_android_setting.php";

	public AdRefreshTimeLoader(String url, int requestType, int connectionType) {
		super(url, requestType, connectionType);
	}

	/**
	 * Ignores the response body entirely.
	 */
	public void parse( String responseBody ) throws JSONException {

	}
}
