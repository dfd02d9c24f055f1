/*
 * Plays one round on each of three spin games and checks that each drops its own stored spin count
 * from 3 to 2 and adds the prize shown in its result dialog to the COINS total. Prizes are read
 * from the dialog, so the checks hold wherever a spin lands; coins are not reset between games, so
 * totals add up. A second test drives the lucky panel view directly, stopping it at position 3 and
 * checking that cell's overlay.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;
import android.view.View;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.FruitWheelA;
import com.valviza.vpn.activity.LuckyWheelA;
import com.valviza.vpn.activity.SCoinsWheelA;
import com.valviza.vpn.view.LuckyMonkeyPanelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SCoins wheel, the lucky wheel and the fruit lottery each spend a spin and pay the prize they show. */
@RunWith(AppTestRunner.class)
public class WheelsTest {

    @Before
    public void setUp() throws Exception {
        AppStartSupport.resetAds();
    }

    /**
     * Reads the prize as a whole number from the title of the newest dialog, which must be
     * showing.
     */
    static int shownPrize() {
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize.isShowing());
        return Integer.parseInt(CoinCentreTest.text(prize.findViewById(R.id.eran_title)));
    }

    /** One spin on each game; the fruit lottery pays the cell its highlight stops on. */
    @Test
    public void eachGameSpendsASpinAndPaysThePrizeItStopsOn() throws Exception {
        SCoinsWheelA scoins = Robolectric.buildActivity(SCoinsWheelA.class).setup().get();
        scoins.findViewById(R.id.wheel_start_button).performClick();
        // 4.1 s of looper time lets the spin run to its end and the prize dialog open.
        AppStartSupport.idle(4100);
        int won = shownPrize();
        assertEquals(2, AppPrefs.getInt("GCOINS_WHEEL_LEFT_TIMES", 3));
        assertEquals(won, AppPrefs.getInt("COINS", 0));
        // The screen's coin label must match the stored total, here just the first prize.
        assertEquals("" + won, CoinCentreTest.text(scoins.findViewById(R.id.coins)));

        ActivityController<LuckyWheelA> lucky = Robolectric.buildActivity(LuckyWheelA.class).setup();
        int luckyWon;
        try {
            lucky.get().findViewById(R.id.btn_action).performClick();
            AppStartSupport.idle(4100);
            luckyWon = shownPrize();
        } finally {
            // The lucky screen is torn down even if a step fails.
            lucky.pause().stop().destroy();
        }
        assertEquals(2, AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3));
        // Coins carry over from the first game, so the total is the sum of both prizes.
        assertEquals(won + luckyWon, AppPrefs.getInt("COINS", 0));

        FruitWheelA fruit = Robolectric.buildActivity(FruitWheelA.class).setup().get();
        fruit.findViewById(R.id.include_button).performClick();
        AppStartSupport.idle(4100);
        int fruitWon = shownPrize();
        assertEquals(2, AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3));
        assertEquals(won + luckyWon + fruitWon, AppPrefs.getInt("COINS", 0));
        // The paid prize must equal the text of the cell the highlight stopped on.
        assertEquals("" + fruitWon, litCell(fruit));
    }

    /** The prize text of the one fruit-lottery cell left highlighted. */
    static String litCell(FruitWheelA fruit) {
        // Stays null when no cell is lit.
        String lit = null;
        for (int id : new int[] {R.id.include_lottery0, R.id.include_lottery1, R.id.include_lottery2, R.id.include_lottery3,
                R.id.include_lottery4, R.id.include_lottery5, R.id.include_lottery6, R.id.include_lottery7}) {
            View cell = fruit.findViewById(id);
            if (cell.findViewById(R.id.item_shadow).getVisibility() == View.VISIBLE) {
                // Fails when a second lit cell is found, so at most one can be.
                assertEquals(null, lit);
                lit = CoinCentreTest.text(cell.findViewById(R.id.why));
            }
        }
        return lit;
    }

    /** The lucky wheel's highlight ends on the cell it was told to stop at (position 3 is item3). */
    @Test
    public void luckyPanelStopsOnItsTarget() throws Exception {
        ActivityController<LuckyWheelA> lucky = Robolectric.buildActivity(LuckyWheelA.class).setup();
        LuckyMonkeyPanelView panel = lucky.get().findViewById(R.id.wheelSurfView1);
        panel.startSpin();
        panel.stopAt(3);
        AppStartTest.waitFor(() -> !panel.isSpinning());
        // After spinning stops, a short real wait and a looper run let any pending highlight
        // update run before the overlay is read.
        Thread.sleep(400);
        AppStartSupport.idle(0);
        // The stopped-on cell shows its overlay as INVISIBLE.
        assertEquals(View.INVISIBLE, lucky.get().findViewById(R.id.item3).findViewById(R.id.overlay).getVisibility());
        lucky.pause().stop().destroy();
    }
}
