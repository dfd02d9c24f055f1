/*
 * Opens the IP screen, waits for its info block to appear, then checks each field filled from the
 * geo-IP reply, the flag drawable chosen by country and the map URL built from the coordinates. It
 * then points the endpoint property at an address that refuses connections, taps refresh and
 * checks that both the loading view and the info block end hidden. The property is restored in a
 * finally block so later tests reach the real endpoint again.
 */
package com.valviza.vpn.jobs;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.IpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The IP screen shows the address, country, region, city, coordinates, flag and map, and a failed refresh shows nothing. */
@RunWith(AppTestRunner.class)
public class IpScreenTest {

    private static String text(IpActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsGeoIpAndHidesItWhenRefreshFails() throws Exception {
        IpActivity screen = Robolectric.buildActivity(IpActivity.class).setup().get();
        View info = screen.findViewById(R.id.ip_layout);
        AppStartTest.waitFor(() -> info.getVisibility() == View.VISIBLE);

        // The address itself is shown in the view with id country_name.
        assertEquals("127.0.0.1", text(screen, R.id.country_name));
        assertEquals("Country: United States", text(screen, R.id.country));
        assertEquals("Region: New York", text(screen, R.id.region));
        assertEquals("City: New York", text(screen, R.id.city));
        assertEquals("Latitude: 40.7128", text(screen, R.id.lat));
        assertEquals("Longitude: -74.006", text(screen, R.id.lon));
        assertEquals(R.drawable.flag_us,
                shadowOf(screen.findViewById(androidx.media.R.id.icon).getBackground()).getCreatedFromResId());
        // Latitude and longitude are joined with a comma as the map center, here 40.7128,-74.006.
        assertEquals("https://www.google.com/maps/@?api=1&map_action=map&center=40.7128,-74.006",
                shadowOf((WebView) screen.findViewById(R.id.ip_web_view)).getLastLoadedUrl());

        String endpoint = System.getProperty("vpn.endpoint");
        System.setProperty("vpn.endpoint", "http://127.0.0.1:1");
        try {
            screen.findViewById(R.id.refreshView).performClick();
            View loading = screen.findViewById(R.id.loading_ip);
            // The loader going away marks the end of the failed request.
            AppStartTest.waitFor(() -> loading.getVisibility() == View.GONE);
        } finally {
            System.setProperty("vpn.endpoint", endpoint);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.loading_ip).getVisibility());
        assertEquals(View.GONE, info.getVisibility());
    }
}
