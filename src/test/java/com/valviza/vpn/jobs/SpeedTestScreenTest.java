/*
 * Runs the speed test screen against the test endpoint: a good run ends with the done status, a
 * speed such as "12.34 MB/s" and no test.bin left in the files directory. With the endpoint at a
 * refusing address the screen must reach the failed status with "0 B/s"; the loop polls up to 150
 * rounds of 100 ms real time plus 100 ms looper time, about 15 s, past the 10 s no-data limit. A
 * last test inflates ArcView from an empty attribute set.
 */
package com.valviza.vpn.jobs;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.SpeedTestActivity;
import com.valviza.vpn.view.ArcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed test downloads the test file and shows the speed; with no data for 10 s it reports a failure. */
@RunWith(AppTestRunner.class)
public class SpeedTestScreenTest {

    private static String text(SpeedTestActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadShowsSpeed() throws Exception {
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class).setup();
        SpeedTestActivity screen = controller.get();
        String done = screen.getString(R.string.speed_done);
        AppStartTest.waitFor(() -> done.equals(text(screen, R.id.speed_status)));

        assertEquals(done, text(screen, R.id.speed_status));
        // A whole number, an optional two decimals, then B/s with an optional K, M or G prefix;
        // the shown value is the failure message.
        assertTrue(text(screen, R.id.speed_value), text(screen, R.id.speed_value).matches("\\d+(\\.\\d\\d)? [KMG]?B/s"));
        // The test file must be gone once the run is done.
        assertFalse(new File(screen.getFilesDir(), "test.bin").exists());
        controller.destroy();
    }

    @Test
    public void noDataReportsFailure() throws Exception {
        String endpoint = System.getProperty("vpn.endpoint");
        System.setProperty("vpn.endpoint", "http://127.0.0.1:1");
        try {
            ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class).setup();
            String failed = controller.get().getString(R.string.speed_failed);
            // Sleeping gives background work real time; idling advances the main looper's clock
            // for the screen's timers.
            for (int i = 0; i < 150 && !failed.equals(text(controller.get(), R.id.speed_status)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(failed, text(controller.get(), R.id.speed_status));
            assertEquals("0 B/s", text(controller.get(), R.id.speed_value));
            controller.destroy();
        } finally {
            // Restored even when the checks fail, so later tests reach the real endpoint.
            System.setProperty("vpn.endpoint", endpoint);
        }
    }

    @Test
    public void arcViewInflatesFromMarkup() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Inflating by class name with no attributes checks the two-argument constructor used from
        // layouts.
        assertTrue(LayoutInflater.from(context).createView(context, ArcView.class.getName(), null,
                Robolectric.buildAttributeSet().build()) instanceof ArcView);
    }
}
