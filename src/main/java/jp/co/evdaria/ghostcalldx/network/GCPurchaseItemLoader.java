/*
 * Connection subclass for a given URL whose package-private parse discards the response.
 */
package jp.co.evdaria.ghostcalldx.network;

import org.json.JSONException;

public class GCPurchaseItemLoader extends BaseConnection {

	public GCPurchaseItemLoader( String url, int requestType, int connectionType) {
		super(url, requestType, connectionType);
	}

	void parse( String responseBody ) throws JSONException {

	}

}
