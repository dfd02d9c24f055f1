/*
 * Tests the per-app screen against two fake launcher apps, Mail and Browser, registered for the
 * MAIN/LAUNCHER intent through the package manager shadow. Each test starts with the app settled,
 * the VPN reset and the ProxyAppManager singleton cleared, so the list is rebuilt from the package
 * manager and the stored prefs. Toggles are checked through the JSON the screen writes under
 * DISPROXY_APPS in the shadowsocksProxyUrl prefs. The connected case starts a VPN through
 * OpenVpnApi and expects a confirm dialog on back after a change.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.AppUsingVpnActivity;
import com.valviza.vpn.utils.VpnProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

import app.settings.AppInfo;
import app.settings.ProxyAppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps screen lists launcher apps, stores each toggle, and asks to apply a change when leaving while connected. */
@RunWith(AppTestRunner.class)
public class AppsUsingVpnTest {

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        // Clearing the static singleton makes the next screen reload the apps and saved choices
        // rather than reuse an earlier test's list.
        ReflectionHelpers.setStaticField(ProxyAppManager.class, "yourAppInstance", null);
        for (String label : new String[] {"Mail", "Browser"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + label.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            // One label is styled text rather than a plain string, as some apps' labels are.
            info.nonLocalizedLabel = label.equals("Browser") ? new SpannableString(label) : label;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
    }

    @After
    public void tearDown() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
    }

    private static AppUsingVpnActivity open() throws InterruptedException {
        AppUsingVpnActivity screen = Robolectric.buildActivity(AppUsingVpnActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        // Waits until the RecyclerView has laid out both fake apps' rows; on a timeout, the row
        // lookup below fails with its own error.
        AppStartTest.waitFor(() -> list.getChildCount() == 2);
        return screen;
    }

    private static SwitchCompat row(AppUsingVpnActivity screen, String label) {
        RecyclerView list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by label text rather than position, so the test does not depend on
            // list order.
            if (label.equals(((TextView) row.findViewById(R.id.tv_app_label)).getText().toString())) {
                return row.findViewById(R.id.iv_choose_state);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shadowsocksProxyUrl", 0).getString("DISPROXY_APPS", "");
    }

    @Test
    public void toggleIsStoredAndKeptAfterRestart() throws Exception {
        AppUsingVpnActivity screen = open();
        // Every app starts checked; the stored JSON lists the unchecked ones, so after unchecking
        // Mail it holds just Mail's label and package.
        assertTrue(row(screen, "Mail").isChecked());
        row(screen, "Mail").performClick();
        assertFalse(row(screen, "Mail").isChecked());
        assertEquals("[{\"label\":\"Mail\",\"pkg\":\"com.example.mail\"}]", stored());

        // Dropping the singleton again stands in for a restart: the reopened screen must read
        // Mail's unchecked state from the prefs, and checking it again empties the stored list to
        // [].
        ReflectionHelpers.setStaticField(ProxyAppManager.class, "yourAppInstance", null);
        screen = open();
        assertFalse(row(screen, "Mail").isChecked());
        assertTrue(row(screen, "Browser").isChecked());
        row(screen, "Mail").performClick();
        assertEquals("[]", stored());
    }

    @Test
    public void leavingWithChangesWhileConnectedAsksToApply() throws Exception {
        // Starts a VPN with a one-line config so the screen sees an active connection.
        de.blinkt.openvpn.OpenVpnApi.startVpn(RuntimeEnvironment.getApplication(), "remote 10.0.0.1 1194\n", "US", "user", "pass");
        AppStartTest.waitFor(() -> VpnProfileManager.getInstance().isVpnActive());
        AppUsingVpnActivity screen = open();
        // With no toggle changed, back finishes the screen at once and shows no dialog.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        screen = open();
        row(screen, "Browser").performClick();
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        // The test expects this button to finish the screen and the VPN to become inactive
        // afterwards.
        dialog.findViewById(R.id.snap_alert_negative_button).performClick();
        assertTrue(screen.isFinishing());
        AppStartTest.waitFor(() -> !VpnProfileManager.getInstance().isVpnActive());
        assertFalse(VpnProfileManager.getInstance().isVpnActive());
    }

    /** Two entries for one package are one app in a set, and comparing with another type is false. */
    @Test
    public void appsWithOnePackageAreEqual() {
        // Equality goes by package name; collapsing to one element in the HashSet also needs
        // hashCode to agree with equals.
        AppInfo first = new AppInfo();
        first.setPackageName("com.example.mail");
        AppInfo second = new AppInfo();
        second.setPackageName("com.example.mail");
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
        assertFalse(first.equals("com.example.mail"));
    }
}
