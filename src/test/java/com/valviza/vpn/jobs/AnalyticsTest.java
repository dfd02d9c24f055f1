/*
 * Checks analytics events through the log lines the test environment records under the
 * FirebaseAnalytics tag. It first waits for the app start's own config and server fetches to log
 * success. Then it points the endpoint property at a local port with no server, repeats both
 * fetches to get failure events, and restores the endpoint.
 */
package com.valviza.vpn.jobs;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.utils.AnalyticsLogger;
import com.valviza.vpn.utils.ConfigLoader;
import com.valviza.vpn.utils.ServerConfigFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** The config and server fetches log their success or failure, and an event without a value has no parameter. */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event));
    }

    @Test
    public void fetchesAndEventsReachAnalytics() throws Exception {
        // Also waits until the server fetcher is no longer fetching, so no start-time fetch is
        // still running when the endpoint is swapped below.
        AppStartTest.waitFor(() -> logged("event getConfig {state=success}") && logged("event getSerer {state=success}")
                && !ServerConfigFetcher.getInstance().fetching);
        assertTrue(logged("event getConfig {state=success}"));
        assertTrue(logged("event getSerer {state=success}"));

        String endpoint = System.getProperty("vpn.endpoint");
        // Nothing listens on port 1 of the local host, so both fetches take their failure path;
        // the finally block restores the endpoint even if a call throws.
        System.setProperty("vpn.endpoint", "http://127.0.0.1:1");
        try {
            new ConfigLoader().fetchConfig();
            ServerConfigFetcher.getInstance().fetchServers(false);
            AppStartTest.waitFor(() -> logged("event getConfig {state=fail}") && logged("event getSerer {state=fail}"));
        } finally {
            System.setProperty("vpn.endpoint", endpoint);
        }
        assertTrue(logged("event getConfig {state=fail}"));
        assertTrue(logged("event getSerer {state=fail}"));

        // An empty value yields an event with an empty parameter map, logged as {}.
        AnalyticsLogger.logEvent("ConPageAdShow", "mix", "");
        assertTrue(logged("event ConPageAdShow {}"));
    }
}
