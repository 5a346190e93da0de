/*
 * Connection subclass whose instance parse ignores the body; its static helper reads two integer
 * intervals from JSON.
 */
package jp.co.evdaria.ghostcalldx.network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpRequest extends BaseConnection {

	public CustomHttpRequest(String url, int requestType, int connectionType, String fileName) {
		super(url, requestType, connectionType, fileName);
	}

	public CustomHttpRequest( final String url, final int requestType, final int connectionType ) {
		super(url, requestType, connectionType);
	}

	public void parse( String responseBody ) throws JSONException {

	}

	/**
	 * Returns a new map holding the top-level SmartC and admob integers. If the body is not a JSON
	 * object, or either key is missing or not an int, the JSONException makes it return null.
	 * Example: {"SmartC":3,"admob":5} gives SmartC→3 and admob→5.
	 */
	public static Map<String, Integer> parseIntersticialMap( String responseBody ){

		try{
			JSONObject root = new JSONObject( responseBody );

			Integer smartc_interval = root.getInt( "SmartC" );
			Integer admob_interval = root.getInt( "admob" );


			Map<String, Integer> int_interval_map = new HashMap<String, Integer>();
			int_interval_map.put( "SmartC", smartc_interval );
			int_interval_map.put("admob", admob_interval );
			return int_interval_map;

		}catch (JSONException e){
			return null;
		}
	}
}
