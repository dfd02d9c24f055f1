/*
 * Checks that the manifest declares the app's messaging service for the messaging event action,
 * then feeds a subclass of it a raw receive intent. The subclass records the message after the
 * app's handler has run, so the test can check that the id and data arrived and that no
 * notification was added.
 */
package com.valviza.vpn.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The declared messaging service receives a message and leaves it to the SDK: nothing more is shown. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {

    /** Notes what reaches the app's own handler. */
    public static class Probe extends MyFirebaseMessagingService {
        /**
         * Set by onMessageReceived; null until a message is handled.
         */
        RemoteMessage received;

        @Override
        public void onMessageReceived(RemoteMessage message) {
            // The app's handler runs first, so any notification it posts is in place before the
            // count is compared.
            super.onMessageReceived(message);
            received = message;
        }
    }

    @Test
    public void declaredServiceReceivesMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Only the first matching service is checked.
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications already posted are counted first, so the check compares before and after.
        int shown = shadowOf(nm).getAllNotifications().size();

        Probe service = Robolectric.buildService(Probe.class).create().get();
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("from", "sender").putExtra("offer", "fast"));

        assertEquals("m1", service.received.getMessageId());
        assertEquals("fast", service.received.getData().get("offer"));
        assertEquals(shown, shadowOf(nm).getAllNotifications().size());
    }
}
