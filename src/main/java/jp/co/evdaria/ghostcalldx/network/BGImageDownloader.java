package jp.co.evdaria.ghostcalldx.network;

import org.json.JSONException;

public class BGImageDownloader extends BaseConnection {
	private final static boolean TEST_MODE = false;
	/**
	 * TEST_MODE is a compile-time constant, so only the production CSV base is used. The image base
	 * is the same in both modes.
	 */
	public static final String URL_BASE_PICKUP_CSV = ( TEST_MODE ) ? "https://staging-media.example/top_pickup/":"https://media.example/top_pickup/";
	public static final String URL_BASE_PICKUP_IMAGE = ( TEST_MODE ) ? "https://media.example/top_pickup/img":"https://media.example/top_pickup/img";


	/**
	 * Response type used when a download is written to storage.
	 */
	public static final int RES_TYPE_WRITE_STORAGE = 4;

	/**
	 * The fourth argument is passed on as a datetime for the request.
	 */
	public BGImageDownloader( String url, int requestType, int connectionType, String current_datetime) {
		super(url, requestType, connectionType, current_datetime);
	}

	public BGImageDownloader( String url, int requestType, int connectionType ) {
		super(url, requestType, connectionType);
	}

	public void parse( String responseBody ) throws JSONException {

	}
}
