/*
 * Posts or cancels a system notification by integer ID through NotificationManager and catches any
 * Exception, so callers never see one.
 */
package com.cmcm.picks.down.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    public static void sendCommonNotification(Context context, int NOTIFICATION_ID, Notification notification) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same ID replaces the earlier notification instead of adding a
            // second one.
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {

        }
    }
    
    public static void clearCommonNotification(Context context,int NOTIFICATION_ID){
        try{
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels only the notification with this ID; an ID that is not showing has no effect.
            manager.cancel(NOTIFICATION_ID);
        }catch(Exception e){
            
        }
    }
    
}
