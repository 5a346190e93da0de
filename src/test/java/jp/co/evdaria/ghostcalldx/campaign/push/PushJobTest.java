/*
 * Checks that a data-only push message ends up as a notification, in three steps. First, the
 * manifest must route the MESSAGING_EVENT action to GCFirebaseMessagingService. Next, a message is
 * passed straight to that service's onMessageReceived. Last, the shadow NotificationManager and
 * PendingIntent are read back to compare the title, text, target activity and data bundle.
 */
package jp.co.evdaria.ghostcalldx.campaign.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCMainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a data message delivered to the messaging service posts a notification whose tap opens GCMainActivity
 * with the message's data.
 */
@RunWith(AppTestRunner.class)
public class PushJobTest {

    @Test
    public void dataMessagePostsNotificationOpeningMain() {
        // the SDK hands messages to the service that the manifest registers for MESSAGING_EVENT
        Context app = RuntimeEnvironment.getApplication();
        // get(0) takes the first resolved service; if none resolves, the test fails with an
        // IndexOutOfBoundsException rather than an assertion message.
        assertEquals(GCFirebaseMessagingService.class.getName(), app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);

        // create() runs the service's onCreate and attaches it to a context before any message
        // arrives.
        GCFirebaseMessagingService service = Robolectric.buildService(GCFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "New situation")
                .addData("body", "Character A is calling")
                .addData("link", "playSituation://orge")
                .build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one: a second notification posted for the same message also fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New situation", shadowOf(notification).getContentTitle().toString());
        assertEquals("Character A is calling", shadowOf(notification).getContentText().toString());

        // getSavedIntent reads the Intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GCMainActivity.class.getName(), open.getComponent().getClassName());
        // The data is expected as a nested Bundle under "push"; if it is absent, getBundleExtra
        // returns null and the next line throws.
        Bundle push = open.getBundleExtra("push");
        assertEquals("playSituation://orge", push.getString("link"));
    }
}
