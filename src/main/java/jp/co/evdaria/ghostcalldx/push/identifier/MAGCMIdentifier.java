/*
 * Supplies a device identifier for GCM. The identifier is normally the platform ANDROID_ID. When
 * that setting reads back as the literal text "ANDROID_ID", a random UUID is used instead. That
 * UUID is generated once, stored in the private "gcm_table" preferences under "gcmId", and
 * returned unchanged on later calls.
 */
package jp.co.evdaria.ghostcalldx.push.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class MAGCMIdentifier {
	
	// ID_ANDROID_CONST	: Androidの定数「ANDROID_ID」で無い事を判定するための定数
	// NAME_GCM_ID 		: Key値「gcmId」
	// TABLE_GCM_ID 	: 通知用テーブル
	private static final String ID_ANDROID_CONST = "ANDROID_ID";
	private static final String NAME_GCM_ID = "gcmId";
	private static final String TABLE_GCM_ID = "gcm_table";
	
	/**
	 * コンテキストの保持
	 */
	private Context mContext;
	
	/**
	 * コンストラクタ.<br>
	 * @param context 
	 */
	public MAGCMIdentifier(Context context) {
		mContext = context;
	}

	/**
	 * GCM向けにDeviceIDを取得.<br>
	 * @return String
	 */
	public String getIdentifier() {
		return getDeviceId();
	}

	/**
	 * Android:DeivceIDの取得.<br>
	 * @return Android:DeviceID
	 */
	private String getDeviceId() {
		
		String deviceId = null;
		deviceId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The platform value is compared against the constant's own text, not against null or
		// empty.
		if (deviceId.equals(ID_ANDROID_CONST)) {
			return deviceId = getUUID();
		}
		return deviceId;
	}

	/**
	 * UUID：Universal Unique IDの取得
	 * SharedPreferences で保持している UUIDを取得する
	 * Preferences にデータが存在しない場合は新規作成する
	 * 
	 * @return UUID(Preferences保持)
	 */
	private String getUUID() {
		SharedPreferences prefs = mContext.getSharedPreferences(TABLE_GCM_ID, Context.MODE_PRIVATE);
		String id = prefs.getString(NAME_GCM_ID, null);
		// This branch runs only when nothing is stored yet. commit() writes the new UUID
		// synchronously, so the next read sees the same string.
		if (id == null) {
			UUID randomUUID = UUID.randomUUID();
			id = randomUUID.toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(NAME_GCM_ID, id);
			editor.commit();
		}
		return id;
	}
}
