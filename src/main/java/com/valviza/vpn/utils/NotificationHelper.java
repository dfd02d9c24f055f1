/*
 * Shows and cancels the ongoing VPN status notification, which is always posted under id 102, so
 * each call replaces the previous one. On Android O and later a minimum-importance channel is
 * registered first. The connected text reads the chosen server from VpnProfileManager, and tapping
 * the notification opens GuidePolicyActivity.
 */
package com.valviza.vpn.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.activity.GuidePolicyActivity;

public class NotificationHelper {
    private static final int NOTIFY_CONNECTING_ID = 101;
    private static final int NOTIFY_CONNECTED_ID = 102;
    
    /**
     * Runs on every show; creating a channel whose id already exists keeps that channel instead of
     * adding a second one, and lock screens show its content as private.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createChannel(Context context, String channelId, String channelName) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
        return channelId;
    }
    
    /**
     * Removes what showNotification posted, since both use id 102.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel(NOTIFY_CONNECTED_ID);
    }
    
    /**
     * Connected: titled with the default-server string, with "connected with" plus the server
     * name, or the success text when there is no named server, and a running chronometer; not
     * connected: the two "off" texts and no chronometer.
     */
    public static void showNotification(Context context, boolean connected) {
        final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays null below Android O, where NotificationCompat does not use channels.
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel(context, "VPN connection state", "Sample VPN");
        }
        String title = "";
        String content = "";
        if (connected) {
            title = context.getResources().getString(R.string.server_name_default);
            if (VpnProfileManager.getInstance().getServer() != null && !TextUtils.isEmpty(VpnProfileManager.getInstance().getServer().name)) {
                content = context.getResources().getString(R.string.connected_with) + " " + VpnProfileManager.getInstance().getServer().name;
            }else {
                content = context.getResources().getString(R.string.connect_success);
            }
        }else {
            title = context.getResources().getString(R.string.notify_off);
            content = context.getResources().getString(R.string.notify_off_3);
        }
        Intent intent = new Intent(context, GuidePolicyActivity.class);
        // The tap intent uses request code 101 and an explicit FLAG_IMMUTABLE, which recent
        // Android releases require for pending intents.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.small_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(content)
                .setUsesChronometer(connected)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFY_CONNECTING_ID, intent, PendingIntent.FLAG_IMMUTABLE))
                .setOnlyAlertOnce(true)
                .build();
        
        mNotifyManager.notify(NOTIFY_CONNECTED_ID, notification);
    }
    
    
}
