/*
 * Checks what the Application stores at start against the local test server's data: the geo-IP
 * country, config values and the server list, plus one posted notification. Because the fetches
 * run on other threads, the test polls the prefs with waitFor, which other tests in this package
 * also use.
 */
package com.valviza.vpn.jobs;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.valviza.vpn.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application stores the country, the remote config and the server list, and posts the status notification. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    /**
     * Polls up to 200 times, sleeping 50 ms and then running 50 ms of main-looper time each round,
     * so it gives up after about 10 seconds without failing; the asserts that follow report what
     * did not land.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void startStoresCountryConfigAndServersAndPostsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An ad retry count of 10 is taken as the sign that the config has landed, as a country
        // does for geo-IP and a non-empty server_data_key does for the list.
        waitFor(() -> !AppPrefs.getUserCountry().isEmpty()
                && AppPrefs.getAdRetryCount() == 10
                && !AppPrefs.getString("server_data_key", "").isEmpty());

        assertEquals("US", AppPrefs.getUserCountry());
        assertEquals(25, AppPrefs.getConnectWaitTime());
        assertEquals(10, AppPrefs.getAdRetryCount());
        assertTrue(AppPrefs.getString("server_data_key", "").contains("\"fast\""));
        assertTrue(AppPrefs.getLong("install_time", 0) > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
