/*
 * Callback that receives a request tag, a result map and a success flag.
 */
package jp.co.evdaria.ghostcalldx.api;

import java.util.HashMap;

public interface OnFetchedPlistListener {
	
	void fetched(int requestTag, HashMap<String, Object> data,
			boolean status);
}
