/*
 * Points the GCM library's broadcast receiver at the app's GCMIntentService class by name, so
 * incoming GCM intents go to that service.
 */
package jp.co.evdaria.ghostcalldx.push.broadcastreceiver;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

import jp.co.evdaria.ghostcalldx.GCMIntentService;

public class GCGCMBroadcastReceiver extends GCMBroadcastReceiver{
	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
	
}
