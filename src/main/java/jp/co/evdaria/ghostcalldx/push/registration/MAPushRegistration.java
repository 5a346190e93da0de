/*
 * Drives GCM registration through the GCMRegistrar helper library. Each registerId call first
 * compares the app's versionCode with the one kept in the "gcmVersion" preferences. If the app is
 * newer, it clears the registered-on-server flag, then stores the current code. If no registration
 * ID is cached, it starts a registration. Otherwise it marks the cached ID as registered with an
 * unlimited lifespan, and the Handler variant also reports that ID. closeRegister releases the
 * registrar's resources.
 */
package jp.co.evdaria.ghostcalldx.push.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

import jp.co.evdaria.ghostcalldx.push.settings.GCMSettings;

public class MAPushRegistration {

	/**
	 * 登録.<br>
	 * @param context 
	 */
	public static void registerId(Context context){
		int newVersion = getCurrentVersionCode(context);
		// After an upgrade the cached ID is treated as not yet sent to the server. For example, a
		// stored 3 and a current 4 clear the flag, while 4 and 4 do not.
		if(isNewVersion(context,newVersion)){
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
		// The code is saved after the comparison, so the next launch compares against this
		// version. A lower code simply overwrites the stored one without clearing the flag.
		setVersionCode(context, newVersion);
		
		// RegistrationId の取得
		String registrationId = GCMRegistrar.getRegistrationId(context);
		
		// RegistrationId の取得.
		// 一度も登録されていない(TextUtils.isEmpty == true)場合、
		// 登録解除など OR 初めてアプリ起動()を行う。
		if (TextUtils.isEmpty(registrationId)){
			// register returns nothing here. The new ID comes back later through the GCM broadcast
			// receiver and its intent service.
			GCMRegistrar.register(context, GCMSettings.ID_PUSH_PROJECT);
		} else {
			// すでに登録されている場合は<br>、
			// スマホからGCMサーバーへの登録状態を保存してGCMの準備完了<br>
			GCMRegistrar.setRegisteredOnServer(context, true);
			
			//インストールしているアプリに毎回当於すると過負荷がかかるので、プッシュ用IDの有効期限を無限にする。
			GCMRegistrar.setRegisterOnServerLifespan(context, Long.MAX_VALUE);
		}
	}

	/**
	 * 登録.<br>
	 * @param context 
	 */
	public static void registerId(Context context, Handler handler){
		int newVersion = getCurrentVersionCode(context);
		if(isNewVersion(context, newVersion)){
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
		setVersionCode(context, newVersion);

		// RegistrationId の取得
		String registrationId = GCMRegistrar.getRegistrationId(context);

		// RegistrationId の取得.
		// 一度も登録されていない(TextUtils.isEmpty == true)場合、
		// 登録解除など OR 初めてアプリ起動()を行う。
		if (TextUtils.isEmpty(registrationId)){
			GCMRegistrar.register(context, GCMSettings.ID_PUSH_PROJECT);
		} else {
			// すでに登録されている場合は<br>、
			// スマホからGCMサーバーへの登録状態を保存してGCMの準備完了<br>
			GCMRegistrar.setRegisteredOnServer(context, true);

			//インストールしているアプリに毎回当於すると過負荷がかかるので、プッシュ用IDの有効期限を無限にする。
			GCMRegistrar.setRegisterOnServerLifespan(context, Long.MAX_VALUE);

			// Only the cached-ID path posts a message. After a fresh register() the handler
			// receives nothing from this method. The bundle carries result=true and regId.
			if (handler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", true);
				bundle.putString("regId", registrationId);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 登録終了.<br>
	 * @param context 
	 */
	public static void closeRegister(Context context){
		try {
			GCMRegistrar.onDestroy(context);
		} catch(IllegalStateException e){
			//バインドされていない可能性がある場合はスルー
		}
	}
	
	/**
	 * 自アプリのApkからバージョンコード取得.<br>
	 * @param context 
	 * @return バージョンコード
	 */
	private static int getCurrentVersionCode(Context context) {
		PackageInfo packageInfo = null;
		try {
			// GET_ACTIVITIES only adds activity details to the returned info. Only versionCode is
			// read from it.
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo.versionCode;
	}
	
	/**
	 * 保存されているバージョンコードを更新.<br>
	 * @param context 
	 * @param version バージョンコード
	 */
	private static void setVersionCode(Context context, int version) {
		final String VERSION_KEY = "versionCode";
		SharedPreferences pref = context.getSharedPreferences("gcmVersion",
				Context.MODE_PRIVATE); // Version Code を SharedPreference に保存
		pref.edit().putInt(VERSION_KEY, version).commit();
	}

	/**
	 * 自アプリのバージョンが変更されたかのチェック.<br>
	 * @param context 
	 * @param nowVersion バージョンコード
	 * @return 保存済みのバージョンより新しければtrue<br>、そうでなければfalse
	 */
	private static boolean isNewVersion(Context context,int nowVersion){
		final String VERSION_KEY = "versionCode";
		SharedPreferences pref = context.getSharedPreferences("gcmVersion",
				Context.MODE_PRIVATE); // Version Code を比較
		// The default is 0 when nothing is stored, so on a first run any positive versionCode
		// counts as new and clears the server flag.
		int prevVersion = pref.getInt(VERSION_KEY, 0);
		
		return nowVersion > prevVersion;
	}
}
