package com.valviza.vpn;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Robolectric runner for the app's tests.
 * - Leaves K_JNIUtil to the system class loader: a JVM loads the native library K once, so every
 *   sandbox must share that one class.
 * - Starts one local server for the whole run, serving the stand-in data of stubs/server (remote
 *   config, server list), a geo-IP answer and a download, and points the app's endpoint setting
 *   (the system property vpn.endpoint) at it before any app starts, unless the setting is given.
 * - After each test, waits for the fetches the app started (geo-IP, config, server list) to end,
 *   so none of them writes into the next test's app or keeps its start from fetching, then runs
 *   the main looper's due messages, so an event posted to the main thread is delivered before the
 *   looper is reset (a dropped one would stall the event bus's main-thread queue for later tests).
 */
public class AppTestRunner extends RobolectricTestRunner {
    static final String GEO_IP = "{\"ip\":\"127.0.0.1\",\"country_code\":\"US\",\"country\":\"United States\","
            + "\"region\":\"New York\",\"city\":\"New York\",\"latitude\":40.7128,\"longitude\":-74.006}";
    private static MockWebServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    private static synchronized void startServer() throws InitializationError {
        if (server != null || System.getProperty("vpn.endpoint") != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    if (path.startsWith("/getCloudConfig")) {
                        return json(read("config.json"));
                    } else if (path.startsWith("/getServerConfigNew")) {
                        return json(read("servers.json"));
                    } else if (path.startsWith("/geoip")) {
                        return json(GEO_IP);
                    } else if (path.startsWith("/files/archive.7z")) {
                        return new MockResponse().setBody(new Buffer().write(new byte[1024 * 1024]));
                    }
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
        System.setProperty("vpn.endpoint", "http://127.0.0.1:" + server.getPort());
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server", name)), StandardCharsets.UTF_8);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return FetchesEndLifecycle.class;
    }

    public static class FetchesEndLifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            for (int i = 0; i < 300 && fetchRunning(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            super.afterTest(method);
        }

        private static boolean fetchRunning() {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getClass().getName();
                if (thread.isAlive() && (name.startsWith("com.valviza.vpn.base.BaseApplication$")
                        || name.startsWith("com.valviza.vpn.utils.ConfigLoader$")
                        || name.startsWith("com.valviza.vpn.utils.ServerConfigFetcher$"))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.valviza.vpn.utils.K_JNIUtil")
                .build();
    }
}
