package com.valviza.vpn.rules;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.settings.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rule of the fast-server gate: the fast time counts as over when unset or past, and not before its end. */
@RunWith(AppTestRunner.class)
public class FastServerExpiryTest {

    @Test
    public void unsetOrPastEndIsExpiredAFutureEndIsNot() {
        assertTrue(AppUtils.isFastServerExpired());
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", System.currentTimeMillis() - 1000);
        assertTrue(AppUtils.isFastServerExpired());
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", System.currentTimeMillis() + 60 * 60 * 1000);
        assertFalse(AppUtils.isFastServerExpired());
    }
}
