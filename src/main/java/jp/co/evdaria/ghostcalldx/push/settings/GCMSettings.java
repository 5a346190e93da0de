/*
 * Holds constants for push setup: the GCM sender ID used for registration, the notification ID,
 * the push server base URL, the parameter keys and action value sent to that server, and debug
 * switches.
 */
package jp.co.evdaria.ghostcalldx.push.settings;

public class GCMSettings {

	/********* GCMの稼動設定 ************/
	///* false :GCM用 Jarをリリース向けに組み込み
	// * true  :GCM用 Jarをデバック用にライブラリ参照
	// */
	public static final boolean USE_GCM_JAR = true;
	
	/**
	 * Passed as the sender ID to GCMRegistrar.register by MAPushRegistration.
	 */
	public static final String ID_PUSH_PROJECT 			= "YOUR_GCM_SENDER_ID";	// オニイドックスGCMProjectID.
		
	public static final int ID_GCM_NOTIFICATION			= 123421; 			// Notification取得ID
		
	/**
	 * The base URL ends in "?", so a query string can be appended to it directly.
	 */
	public static final String URL_PUSH_BASE 				= "https://push-api.example:444/onidx-push/index.php?";
	
	public static final String NAME_GCM_INTENT_SERVICE 	= "GCMIntentService"; 	
	
	public static final String KEY_PUSH_PARAMS_REGISTRATION_ID = "registrationId"; // GCMのユーザー認証に必要なID
	
	public static final String KEY_PUSH_PARAMS_UUID 		= "uuid";				// uuid
	
	public static final String KEY_PUSH_PARAMS_ACTION 	= "act"; 				// クライアントが実行してほしいアクション（gcm.reg:GCMからの登録）
	public static final String KEY_PUSH_PARAMS_LANG 		= "lang"; 			// 言語
	
	public static final String KEY_PUSH_RECEIVE_MESSAGE 	= "message"; 			// プッシュ通知結果
	
	public static final String VALUE_PUSH_PARAMS_ACTION_REGIST_ID 			= "gcm.reg"; // GCM登録APIへのアクセス
	
	
	public static final boolean MODE_PUSH_DEBUG 			= false;			// プッシュ用デバッグモード
}
