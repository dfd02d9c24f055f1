/*
 * Drives the server list screen: its Fast and Free pages each list six servers, a refresh shows a
 * success toast and, with the endpoint pointed at a refusing address, a failure toast, and picking
 * a Free server finishes the list and shows that server on Home. The second test expires the fast
 * time and checks that a Fast pick opens the same gate dialog as Home's connect, with coins
 * leading to the reward screen and the video choice completing the pick. Home is built in setUp so
 * its server label can be read after the list closes.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.CoinRewardA;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.activity.ServerListActivity;
import com.valviza.vpn.adapter.ServerViewPagerAdapter;
import com.valviza.vpn.utils.ServerConfigFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a server on the Fast and Free pages, refresh the list, the fast-time gate, the choice on Home. */
@RunWith(AppTestRunner.class)
public class ServerListTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns one page's list view, first checking that index 0 is titled Fast and any other index
     * Free.
     */
    private ListView page(ServerListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.view_pager);
        assertEquals(list.getString(index == 0 ? R.string.fast : R.string.free), pager.getAdapter().getPageTitle(index));
        return (ListView) ((ServerViewPagerAdapter) pager.getAdapter()).views.get(index);
    }

    private String homeServerName() {
        return ((TextView) home.findViewById(R.id.main_conn_region_name)).getText().toString();
    }

    @Test
    public void pagesRefreshAndChoiceShownOnHome() throws Exception {
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        assertEquals(6, page(list, 0).getCount());
        assertEquals(6, page(list, 1).getCount());

        // Each refresh waits until no fetch is in progress, including the one started with the
        // app.
        AppStartTest.waitFor(() -> !ServerConfigFetcher.getInstance().fetching);
        list.findViewById(R.id.refresh_view).performClick();
        AppStartTest.waitFor(() -> ShadowToast.showedToast(list.getString(R.string.refresh_success)));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.refresh_success)));

        AppStartTest.waitFor(() -> !ServerConfigFetcher.getInstance().fetching);
        String endpoint = System.getProperty("vpn.endpoint");
        // Port 1 on the local host refuses the connection, so this refresh fails; the finally
        // block restores the endpoint.
        System.setProperty("vpn.endpoint", "http://127.0.0.1:1");
        try {
            list.findViewById(R.id.refresh_view).performClick();
            AppStartTest.waitFor(() -> ShadowToast.showedToast(list.getString(R.string.refresh_failed)));
        } finally {
            System.setProperty("vpn.endpoint", endpoint);
        }
        assertTrue(ShadowToast.showedToast(list.getString(R.string.refresh_failed)));

        shadowOf(page(list, 1)).performItemClick(1);
        assertTrue(list.isFinishing());
        // For this free server the Home label joins country and city.
        assertEquals("United States New York", homeServerName());
    }

    @Test
    public void expiredFastTimeAsksBeforeTheFastPick() {
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", 0);
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // Item 2 of the Fast page is the France Paris server checked at the end.
        shadowOf(page(list, 0)).performItemClick(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(list.isFinishing());

        dialog.findViewById(R.id.get_more).performClick();
        assertNotNull(VpnSupport.nextStarted(CoinRewardA.class));
        // The second pick is confirmed through the first dialog's video button; the list then
        // finishes and Home shows the server with the Fast suffix.
        shadowOf(page(list, 0)).performItemClick(2);
        dialog.findViewById(R.id.snap_alert_negative_button).performClick();
        assertTrue(list.isFinishing());
        assertEquals("France Paris - " + list.getString(R.string.fast), homeServerName());
    }
}
