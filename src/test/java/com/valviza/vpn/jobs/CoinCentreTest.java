/*
 * Drives CoinRewardA and the screens it opens through Robolectric, storing the coin balance and
 * fast-server expiry in AppPrefs before each activity is built, since the screens show them at
 * setup. The tests cover balance formatting, the expiry label, the tips dialog, the task tiles
 * that start the wheel games, the 500-coin video reward with its cool-down, the coin exchange for
 * a day of fast time, and the rules screen. Ad state is reset before every test.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.CoinRewardA;
import com.valviza.vpn.activity.FruitWheelA;
import com.valviza.vpn.activity.LuckyWheelA;
import com.valviza.vpn.activity.MoreExchangeA;
import com.valviza.vpn.activity.SCoinsRedeemRuleA;
import com.valviza.vpn.activity.SCoinsWheelA;
import com.valviza.vpn.view.CoinsTipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The coin centre, its video, the exchange for fast time and the rules. */
@RunWith(AppTestRunner.class)
public class CoinCentreTest {
    /**
     * One day in milliseconds, used for the expiry set up in a test and for the day an exchange
     * adds.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Builds the label the screen is expected to show: the expired_on format string filled with
     * the date as MM/dd/yyyy in the default time zone.
     */
    static String expiresOn(CoinRewardA a, long date) {
        return String.format(a.getString(R.string.expired_on), new SimpleDateFormat("MM/dd/yyyy").format(new Date(date)));
    }

    @Before
    public void setUp() throws Exception {
        AppStartSupport.resetAds();
    }

    /** Balance, expiry, the one-time tips and the task list leading to the three games. */
    @Test
    public void coinCentreShowsBalanceExpiryTipsOnceAndGames() {
        // Two days ahead keeps the expiry in the future, so a date is shown rather than the
        // expired text checked at the end.
        long end = System.currentTimeMillis() + 2 * DAY;
        AppPrefs.putInt("COINS", 1234567);
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", end);
        CoinRewardA a = Robolectric.buildActivity(CoinRewardA.class).setup().get();

        // 1234567 is expected with grouping separators, "1,234,567", so the check relies on a
        // locale that groups thousands with commas.
        assertEquals("1,234,567", text(a.findViewById(R.id.coins_text)));
        assertEquals(expiresOn(a, end), text(a.findViewById(R.id.expired)));
        // The tips dialog is expected on this first visit; the second build below expects no
        // dialog, which is how the test shows it appears once.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof CoinsTipsDialog && tips.isShowing());
        tips.findViewById(R.id.coins_tips_ok).performClick();
        assertFalse(tips.isShowing());
        // The tile's title view carries the title id from androidx.media's R class, so it is
        // looked up through that class.
        assertEquals(a.getString(R.string.play_gcoins_wheel), text(a.findViewById(R.id.task2).findViewById(androidx.media.R.id.title)));
        a.findViewById(R.id.task2).performClick();
        assertNotNull(VpnSupport.nextStarted(SCoinsWheelA.class));
        a.findViewById(R.id.task3).performClick();
        assertNotNull(VpnSupport.nextStarted(LuckyWheelA.class));
        a.findViewById(R.id.task4).performClick();
        assertNotNull(VpnSupport.nextStarted(FruitWheelA.class));

        // Clears the recorded dialogs, so a null latest dialog proves the second visit shows no
        // tips.
        ShadowDialog.reset();
        // An expiry 1 ms after the epoch is long past, so the label switches to the plain expired
        // string.
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", 1L);
        CoinRewardA again = Robolectric.buildActivity(CoinRewardA.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.expired), text(again.findViewById(R.id.expired)));
    }

    /** A watched video gives 500 coins, then the tile waits 20 s and ignores taps. */
    @Test
    public void videoGivesFiveHundredThenTwentySecondCoolDown() {
        CoinRewardA a = Robolectric.buildActivity(CoinRewardA.class).setup().get();
        AppStartSupport.idle(100);
        View task = a.findViewById(R.id.task1);
        task.performClick();
        AppStartSupport.idle(100);

        assertEquals(500, AppPrefs.getInt("COINS", 0));
        assertEquals("500", text(a.findViewById(R.id.coins_text)));
        // The reward dialog's eran_title view shows the amount just earned.
        assertEquals("500", text(ShadowDialog.getLatestDialog().findViewById(R.id.eran_title)));
        // go1 hides during the cool-down; a tap inside it leaves the balance at 500, and after
        // 20000 ms of idling go1 is visible again.
        assertEquals(View.GONE, task.findViewById(R.id.go1).getVisibility());
        task.performClick();
        AppStartSupport.idle(100);
        assertEquals(500, AppPrefs.getInt("COINS", 0));
        AppStartSupport.idle(20000);
        assertEquals(View.VISIBLE, task.findViewById(R.id.go1).getVisibility());
    }

    /** The new-user card buys a day once; too few coins on MoreExchangeA changes nothing. */
    @Test
    public void exchangeBuysFastTimeAndRefusesShortfall() {
        // With 2500 coins, the exchange1 card leaves 500 as asserted below, so the card costs 2500
        // - 500 = 2000 coins.
        AppPrefs.putInt("COINS", 2500);
        CoinRewardA a = Robolectric.buildActivity(CoinRewardA.class).setup().get();
        long before = System.currentTimeMillis();
        a.findViewById(R.id.exchange1).performClick();

        long end = AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0L);
        assertEquals(500, AppPrefs.getInt("COINS", 0));
        // The new expiry is bracketed between one day after the time taken before the click and
        // one day after now, so it must be the click time plus DAY.
        assertTrue(end >= before + DAY && end <= System.currentTimeMillis() + DAY);
        // The card hides after one use, which is the "once" in the test name.
        assertEquals(View.GONE, a.findViewById(R.id.exchange1).getVisibility());
        assertEquals(expiresOn(a, end), text(a.findViewById(R.id.expired)));
        assertEquals(a.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.more_text).performClick();
        Intent intent = VpnSupport.nextStarted(MoreExchangeA.class);
        assertNotNull(intent);
        MoreExchangeA more = Robolectric.buildActivity(MoreExchangeA.class, intent).setup().get();
        // With only 500 coins left, exchange2 must be refused: a coins_not_enough toast, coins and
        // expiry unchanged, and the screen left open.
        more.findViewById(R.id.exchange2).performClick();
        assertEquals(a.getString(R.string.coins_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(500, AppPrefs.getInt("COINS", 0));
        assertEquals(end, AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0L));
        assertFalse(more.isFinishing());
    }

    /** "rules" on the coin centre opens the redeem rules. */
    @Test
    public void rulesOpenFromCoinCentre() {
        CoinRewardA a = Robolectric.buildActivity(CoinRewardA.class).setup().get();
        a.findViewById(R.id.tishi).performClick();
        Intent intent = VpnSupport.nextStarted(SCoinsRedeemRuleA.class);
        assertNotNull(intent);
        SCoinsRedeemRuleA rules = Robolectric.buildActivity(SCoinsRedeemRuleA.class, intent).setup().get();
        // The rules title is found by its text anywhere in the window, using shows() rather than a
        // view id.
        assertTrue(shows(rules.getWindow().getDecorView(), rules.getString(R.string.rules_title)));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly and which
     * isShown, meaning it and all its ancestors are visible; a view that is neither a match nor a
     * ViewGroup yields false, as does a group with no matching child.
     */
    static boolean shows(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) return true;
        if (!(v instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }
}
