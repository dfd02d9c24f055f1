/*
 * Drives the coin screens through Robolectric and checks what ends up stored in AppPrefs. It
 * covers the price and added days of each MoreExchangeA tile, the prize dialog's button label and
 * payout with and without a ready video, the nothing-won dialog, and the spin counters of each
 * wheel. Tests build real activities, click views by id and read the "COINS",
 * "FAST_SERVER_EXPIRED_DATE" and wheel-count keys back. Ad readiness is set by calls on AdManager,
 * RewardedAdManager or InterstitialAdLoader followed by AppStartSupport.idle, so every check
 * depends on that call order.
 */
package com.valviza.vpn.rules;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.FruitWheelA;
import com.valviza.vpn.activity.LuckyWheelA;
import com.valviza.vpn.activity.MoreExchangeA;
import com.valviza.vpn.activity.SCoinsWheelA;
import com.valviza.vpn.jobs.AppStartSupport;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.view.EarnedCoinsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.manager.InterstitialAdLoader;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of jobs 17 and 18: exchange prices, the prize dialog's branches and the spin counts. */
@RunWith(AppTestRunner.class)
public class CoinRulesTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; it turns a tile's day count into
     * added expiry time.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Runs AppStartSupport.resetAds before every test, because the prize tests read labels that
     * depend on which ads are loaded.
     */
    @Before
    public void setUp() throws Exception {
        AppStartSupport.resetAds();
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException; the text
     * comes back as a String for assertEquals.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The label is read from R.id.getTextView through the dialog's public dialog field, while
     * clicks go to R.id.get_it.
     */
    static String button(EarnedCoinsDialog d) {
        return text(d.dialog.findViewById(R.id.getTextView));
    }

    /** Each MoreExchangeA tile charges the price it shows and adds its days to time still running. */
    @Test
    public void tilesChargeTheirPriceAndExtendRunningTime() {
        // Each row is {tile view id, price in coins, days added}; the wallet is set to exactly the
        // price, so a correct charge leaves 0.
        int[][] tiles = {{R.id.exchange1, 3000, 1}, {R.id.exchange2, 7000, 3}, {R.id.exchange3, 15000, 7},
                {R.id.exchange4, 30000, 15}, {R.id.exchange5, 50000, 30}};
        // The fast time starts one day ahead, so each purchase must extend a running end; after
        // all five tiles the expected end is now plus 1 + 1 + 3 + 7 + 15 + 30 = 57 days.
        long end = System.currentTimeMillis() + DAY;
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", end);
        for (int[] tile : tiles) {
            AppPrefs.putInt("COINS", tile[1]);
            // A fresh activity is built for each tile because a purchase finishes the screen, as
            // the last assert in the loop shows.
            MoreExchangeA more = Robolectric.buildActivity(MoreExchangeA.class).setup().get();
            View card = more.findViewById(tile[0]);
            // The title must be the unblock_day string formatted with the tile's day count, for
            // example 3 for exchange2.
            assertEquals(String.format(more.getString(R.string.unblock_day), tile[2]), text(card.findViewById(R.id.exchange_title)));
            // The spaces around the price keep 3000 from matching inside 30000.
            assertTrue(text(card.findViewById(R.id.consume)).contains(" " + tile[1] + " "));
            card.performClick();
            // The expected end grows by days × DAY; exchange4, for example, adds 15 × 86,400,000
            // ms.
            end += tile[2] * DAY;
            assertEquals(0, AppPrefs.getInt("COINS", 0));
            assertEquals(end, AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0L));
            assertTrue(more.isFinishing());
        }
    }

    /** Without a video the prize dialog claims as is, doubles through an interstitial, and 200 is never doubled. */
    @Test
    public void prizeWithoutVideoIsClaimedOrDoubledByAnInterstitial() throws Exception {
        Activity host = Robolectric.buildActivity(FruitWheelA.class).setup().get();
        // resetAds runs again after the host is built, so the first show sees the reset ad state
        // whatever the host's setup did.
        AppStartSupport.resetAds();
        EarnedCoinsDialog d = new EarnedCoinsDialog(host);
        d.show(50, host);
        // With nothing ready the button reads get_it; after the click the dialog is closed and the
        // test expects COINS still at 0.
        assertEquals(host.getString(R.string.get_it), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, AppPrefs.getInt("COINS", 0));

        AppStartSupport.idle(100);
        // Idling 100 ms lets pending loads finish, then consume() takes the rewarded ad, so no
        // video is ready. The label becomes double_gcoins and the click leaves COINS at 50.
        RewardedAdManager.getInstance().consume();
        d.show(50, host);
        assertEquals(host.getString(R.string.double_gcoins), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        assertEquals(50, AppPrefs.getInt("COINS", 0));

        // A prize of 200 falls back to get_it under the same ad state, and COINS stays at 50 after
        // the click.
        d.show(200, host);
        assertEquals(host.getString(R.string.get_it), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        assertEquals(50, AppPrefs.getInt("COINS", 0));
    }

    /** With a video ready, 150 is doubled and other prizes tripled once the video is watched. */
    @Test
    public void prizeWithVideoIsTripledOr150Doubled() {
        Activity host = Robolectric.buildActivity(FruitWheelA.class).setup().get();
        // isRewardedReady is called and followed by a 100 ms idle, so a video is ready when the
        // dialog is shown.
        AdManager.getInstance().isRewardedReady();
        AppStartSupport.idle(100);
        EarnedCoinsDialog d = new EarnedCoinsDialog(host);
        d.show(50, host);
        assertEquals(host.getString(R.string.triple_gcoins), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        // The idle after the click lets the video's reward step run; a prize of 50 leaves COINS at
        // 100.
        AppStartSupport.idle(100);
        assertEquals(100, AppPrefs.getInt("COINS", 0));

        // The label for 150 is double_gcoins rather than triple, and COINS goes from 100 to 250.
        d.show(150, host);
        assertEquals(host.getString(R.string.double_gcoins), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        AppStartSupport.idle(100);
        assertEquals(250, AppPrefs.getInt("COINS", 0));
    }

    /** Nothing won: the sad dialog's "try again" spins again at the cost of a spin; closing pays nothing. */
    @Test
    public void nothingWonOffersTryAgain() {
        FruitWheelA host = Robolectric.buildActivity(FruitWheelA.class).setup().get();
        EarnedCoinsDialog d = new EarnedCoinsDialog(host);
        // The host is set as listener, so try_again calls back into FruitWheelA and spends a spin.
        d.listener = host;
        d.show(0, host);
        // A prize of 0 shows the sad drawable; the Robolectric shadow gives the resource id the
        // drawable was created from.
        assertEquals(R.drawable.sad, shadowOf(((ImageView) d.dialog.findViewById(R.id.title_img)).getDrawable()).getCreatedFromResId());
        assertEquals(host.getString(R.string.try_again), button(d));
        d.dialog.findViewById(R.id.get_it).performClick();
        assertFalse(d.isShowing());
        // The count is read with a default of 3, and one try-again spin leaves 2.
        assertEquals(2, AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3));

        d.show(0, host);
        // Closing through R.id.close dismisses the dialog without paying, so COINS stays 0.
        d.dialog.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, AppPrefs.getInt("COINS", 0));
    }

    /** With no spins left each game opens AddTimesDialog instead of spinning; its buttons add 1 or 5 spins to that game. */
    @Test
    public void noSpinsLeftOpensAddTimesForThatGame() throws Exception {
        // Each row is {activity, spin button id, spins-left key, toast string for one added spin}.
        Object[][] games = {{SCoinsWheelA.class, R.id.wheel_start_button, "GCOINS_WHEEL_LEFT_TIMES", R.string.add_time1_for_gcoins_wheel},
                {LuckyWheelA.class, R.id.btn_action, "LUCKY_WHEEL_LEFT_TIMES", R.string.add_time1_for_luck_wheel},
                {FruitWheelA.class, R.id.include_button, "FRUIT_WHEEL_LEFT_TIMES", R.string.add_time1_for_friut_wheel}};
        for (Object[] g : games) {
            String key = (String) g[2];
            // Zero spins left makes the spin button open the add-times dialog instead of spinning.
            AppPrefs.putInt(key, 0);
            // An interstitial load is started before the game is built, and the idle below lets it
            // run.
            InterstitialAdLoader.getInstance().load(null, false, false);
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> game = Robolectric.buildActivity((Class<? extends Activity>) g[0]).setup();
            try {
                AppStartSupport.idle(100);
                game.get().findViewById((Integer) g[1]).performClick();
                // The latest dialog must be the one the click just opened, and the count must
                // still be 0.
                Dialog add = ShadowDialog.getLatestDialog();
                assertTrue(add.isShowing());
                assertEquals(0, AppPrefs.getInt(key, 3));
                // time1 adds one spin to this game's own key and shows that game's add_time1
                // toast.
                add.findViewById(R.id.time1).performClick();
                assertEquals(1, AppPrefs.getInt(key, 3));
                assertEquals(game.get().getString((Integer) g[3]), ShadowToast.getTextOfLatestToast());
                // Only the fruit wheel checks time5: with a rewarded ad made ready, the click and
                // idle add 5, taking the count from 1 to 6.
                if (g[0] == FruitWheelA.class) {
                    AdManager.getInstance().isRewardedReady();
                    AppStartSupport.idle(100);
                    add.findViewById(R.id.time5).performClick();
                    AppStartSupport.idle(100);
                    assertEquals(6, AppPrefs.getInt(key, 3));
                    assertEquals(game.get().getString(R.string.add_time5_for_friut_wheel), ShadowToast.getTextOfLatestToast());
                }
            } finally {
                // Runs even when an assert fails, so no game's activity stays alive into the next
                // row.
                game.pause().stop().destroy();
            }
        }
    }
}
