/*
 * Clears this app's notifications. getInstance hands out a new instance on each call, and
 * removeClearNotification cancels every notification the app has posted; with a null context it
 * does nothing.
 */
package jp.co.evdaria.ghostcalldx.push;

import android.app.NotificationManager;
import android.content.Context;

public class MAPushNotification {

	public static MAPushNotification getInstance(){
		return new MAPushNotification();
	}
	
	public void removeClearNotification(Context context){
		
		if(context != null){
			final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
	}
}
