/*
 * Waits for the app start and a chosen server, then reads the ongoing notification with id 102:
 * off title and text, ongoing flag, and a content intent that opens the splash screen. It then
 * posts the connected state through NotificationHelper and checks the default server title, the
 * text naming the current server, the chronometer, and that the same id is replaced rather than a
 * second notification added.
 */
package com.valviza.vpn.jobs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.GuidePolicyActivity;
import com.valviza.vpn.utils.NotificationHelper;
import com.valviza.vpn.utils.VpnProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status notification shows the off texts, the connected texts, and opens the app when tapped. */
@RunWith(AppTestRunner.class)
public class StatusNotificationTest {

    @Test
    public void offThenConnectedTextsAndTapOpensApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartSupport.awaitStart();
        // The connected text names the server, so one must be set before the checks.
        AppStartTest.waitFor(() -> VpnProfileManager.getInstance().getServer() != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification off = shadowOf(nm).getNotification(102);
        assertEquals(app.getString(R.string.notify_off), off.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notify_off_3), off.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((off.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Sending the pending intent starts its activity, recorded as the next started one.
        off.contentIntent.send();
        assertEquals(GuidePolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotificationHelper.showNotification(app, true);
        Notification on = shadowOf(nm).getNotification(102);
        assertEquals(app.getString(R.string.server_name_default), on.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.connected_with) + " " + VpnProfileManager.getInstance().getServer().name,
                on.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(on.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        // One notification in all shows the connected post replaced the off one under id 102.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
