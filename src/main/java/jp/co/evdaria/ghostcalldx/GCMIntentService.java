/*
 * Receives push callbacks from GCMBaseIntentService, whose constructor is given the sender id.
 * onMessage takes the "message" extra of a data message and passes it, with the app name as title,
 * to sendNotification, which shows nothing. onRegistered hands a new registration id to
 * MAGCMRegistration.postIdToServer only when no id is stored yet. Errors and unregistration are
 * ignored.
 */
package jp.co.evdaria.ghostcalldx;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Iterator;

import jp.co.evdaria.ghostcalldx.push.registration.MAGCMRegistration;

public class GCMIntentService extends GCMBaseIntentService
{
    
    public static final int NOTIFICATION_ID = 123421;
    
    // INFO: GCM API project ID
    private static final String GOOGLE_API_PROJECT_ID = "YOUR_GCM_SENDER_ID";
    
    private NotificationManager     mNotificationManager;
    
    /**
     * Constructor
     */
    public GCMIntentService()
    {
        // Call extended class Constructor GCMBaseIntentService
        super(GOOGLE_API_PROJECT_ID);
    }
    
    @Override
    protected void onError(Context context, String errorId)
    {
        // do nothing
    }
    
    @Override
    protected void
            onMessage(Context context, Intent intent)
    {
        
        Bundle extras = intent.getExtras();
        
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // Only "gcm" message type is handled. The payload is in the "message" key.
        String messageType = gcm.getMessageType(intent);
        // Only plain data messages that carry at least one extra go on; send-error and
        // deleted-message types are skipped.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
        {
            // read extras as sent from server
            String messageTxt = null;
            // Scans every key for "message"; bundle keys are unique, so at most one value is
            // taken.
            Iterator<String> messageValues = extras.keySet().iterator();
            while (messageValues.hasNext())
            {
                String key = messageValues.next();
                if (key.equals("message"))
                {
                    messageTxt = extras.getString(key);
                }
            }
            
            // 内容が入っている場合はノーティフィケーション表示する。
            if (messageTxt != null)
            {
                // Title 取得。App 名を使う。
                String title = this.getResources().getString(R.string.app_name);
                String msg = messageTxt;
                
                // notification 送信
                this.sendNotification(title, msg);
            }
        }
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        // A null or empty id from the registration callback is ignored.
        if (registrationId != null && !registrationId.equals(""))
        {
            // instance化
            MAGCMRegistration magcmRegistration = MAGCMRegistration
                    .getInstance(context);
            
            // 現在の registration ID 取得
            String nowTegistrationId = magcmRegistration.getmRegistrationId();
            
            // 現在の registration ID が null か空文字だったら更新
            if (nowTegistrationId == null
                    || nowTegistrationId.equals(""))
            {
                // update regid to server
                magcmRegistration.postIdToServer(registrationId);
            }
        }
    }
    
    @Override
    protected void onUnregistered(Context context, String arg1)
    {
        
    }
    
    private void sendNotification(String title, String msg)
    {
        // 通知は表示しない
    }
}
