/*
 * Feeds JSON strings to AppUtils.parseServerList and checks the display names of the free list
 * (getServers) and the fast list (getBackupServers). It also checks the default server ip and
 * country code that parsing saves in AppPrefs for each list. setUp runs
 * VpnSupport.awaitStartAndResetVpn before each test.
 */
package com.valviza.vpn.rules;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.bean.ServerBean;
import com.valviza.vpn.bean.ServerGroup;
import com.valviza.vpn.jobs.VpnSupport;
import com.valviza.vpn.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of AppUtils.parseServerList: DEFAULT first and saved, NA as the country alone, other regions after it. */
@RunWith(AppTestRunner.class)
public class ServerListParsingTest {

    /**
     * Maps each ServerBean to its display name, so whole lists compare as plain strings.
     */
    private static List<String> names(List<ServerBean> servers) {
        return servers.stream().map(ServerBean::getDisplayName).collect(Collectors.toList());
    }

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
    }

    @Test
    public void regionsNameTheEntriesAndDefaultsAreSaved() {
        // A DEFAULT entry is shown under the server_name_default string from the app's resources.
        String auto = RuntimeEnvironment.getApplication().getString(R.string.server_name_default);
        ServerGroup group = AppUtils.parseServerList("{\"free\":["
                + "{\"serverIp\":\"192.0.2.20\",\"countryCode\":\"GB\",\"region\":\"NA\"},"
                + "{\"serverIp\":\"198.51.100.30\",\"countryCode\":\"DE\",\"region\":\"Frankfurt\"},"
                + "{\"serverIp\":\"198.51.100.50\",\"countryCode\":\"CA\",\"region\":\"DEFAULT\"}],"
                + "\"fast\":[{\"serverIp\":\"203.0.113.20\",\"countryCode\":\"FR\",\"region\":\"Paris\"},"
                + "{\"serverIp\":\"203.0.113.30\",\"countryCode\":\"NL\",\"region\":\"DEFAULT\"}]}");

        // DEFAULT comes first although it is last in the JSON. An NA region gives the country name
        // alone (GB as United Kingdom); any other region follows the country name.
        assertEquals(List.of(auto, "United Kingdom", "Germany Frankfurt"), names(group.getServers()));
        assertEquals(List.of(auto, "France Paris"), names(group.getBackupServers()));
        // The DEFAULT entries are saved: free under default_server and
        // DEFAULT_SERVER_COUNTRY_CODE, fast under default_server_fast and
        // default_server_country_code_fast.
        assertEquals("198.51.100.50", AppPrefs.getString("default_server", ""));
        assertEquals("CA", AppPrefs.getString("DEFAULT_SERVER_COUNTRY_CODE", ""));
        assertEquals("203.0.113.30", AppPrefs.getString("default_server_fast", ""));
        assertEquals("NL", AppPrefs.getString("default_server_country_code_fast", ""));
    }

    @Test
    public void brokenOrEmptyDataKeepsWhatWasRead() {
        // With no "fast" key the free list is still read and the backup list is empty.
        ServerGroup partial = AppUtils.parseServerList("{\"free\":[{\"serverIp\":\"192.0.2.20\",\"countryCode\":\"GB\",\"region\":\"NA\"}]}");
        assertEquals(List.of("United Kingdom"), names(partial.getServers()));
        assertTrue(partial.getBackupServers().isEmpty());

        // An empty string yields a group with both lists empty, not an exception.
        ServerGroup empty = AppUtils.parseServerList("");
        assertTrue(empty.getServers().isEmpty() && empty.getBackupServers().isEmpty());
    }
}
