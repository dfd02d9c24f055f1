/*
 * Points the start-up fetchers at a MockWebServer that answers 500 three times, then checks the
 * request count, the Integer events posted on EventBus and the FirebaseAnalytics fail logs. setUp
 * saves the "vpn.endpoint" system property, replaces it with the mock URL and registers this test
 * on EventBus; tearDown unregisters, restores the property and shuts the server down.
 */
package com.valviza.vpn.rules;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.jobs.VpnSupport;
import com.valviza.vpn.utils.ConfigLoader;
import com.valviza.vpn.utils.ServerConfigFetcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

/** Rules of the fetches at start: the server list is asked three times, then event 2; the config twice. */
@RunWith(AppTestRunner.class)
public class ServerFetchTest {
    /**
     * The polling test thread reads this list while onEvent adds to it from the thread that posts
     * the event.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final MockWebServer failing = new MockWebServer();
    private String endpoint;

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        // Three 500 responses cover the three server-list requests expected; the config test uses
        // two of them.
        for (int i = 0; i < 3; i++) {
            failing.enqueue(new MockResponse().setResponseCode(500));
        }
        failing.start();
        // The old value is kept so tearDown can put it back for later tests.
        endpoint = System.getProperty("vpn.endpoint");
        System.setProperty("vpn.endpoint", failing.url("/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.setProperty("vpn.endpoint", endpoint);
        failing.shutdown();
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    /**
     * Polls every 50 ms up to 100 times, about 5 s, and returns quietly on timeout, leaving the
     * assertions to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Counts log lines under the FirebaseAnalytics tag whose message is exactly "event <name>
     * {state=fail}".
     */
    private static int failLogs(String event) {
        return (int) ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.equals("event " + event + " {state=fail}")).count();
    }

    @Test
    public void serverListIsAskedThreeTimesThenEventTwo() throws Exception {
        ServerConfigFetcher.getInstance().fetchServers(false);
        // Waits for an event and for fetching to clear, so the request count is read after the
        // last retry.
        await(() -> !events.isEmpty() && !ServerConfigFetcher.getInstance().fetching);
        assertEquals(List.of(2), events);
        assertEquals(3, failing.getRequestCount());
        // After three failed requests exactly one fail log is written for the server list.
        assertEquals(1, failLogs("getSerer"));
    }

    @Test
    public void configIsAskedTwiceThenTheFailureIsLogged() throws Exception {
        new ConfigLoader().fetchConfig();
        await(() -> failLogs("getConfig") > 0);
        // The config is asked for two times, and its failure is logged once.
        assertEquals(2, failing.getRequestCount());
        assertEquals(1, failLogs("getConfig"));
    }
}
