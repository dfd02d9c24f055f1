/*
 * Checks the navigation drawer list on HomeActivity, FeedBackActivity's checks and mail intent,
 * and FAQActivity's expandable answers. Started intents are read from the application shadow's
 * queue; drain empties it after setup, so each later read belongs to the action just taken. The
 * drawer test clicks every menu row in order and records either the started component's class or,
 * for intents without one, the action.
 */
package com.valviza.vpn.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.AboutActivity;
import com.valviza.vpn.activity.FAQActivity;
import com.valviza.vpn.activity.FeedBackActivity;
import com.valviza.vpn.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer opens about, IP, feedback, rate, share, FAQ and speed test; feedback is mailed or refused; FAQ expands. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    /**
     * Pops the next intent recorded by the application shadow, or null when none remain.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Discards everything activity setup started; the loop body is empty because nextStarted()
     * both checks and removes.
     */
    private static void drain() {
        while (nextStarted() != null) {
        }
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        // Pauses the choreographer so Robolectric runs no frame callbacks during the item clicks.
        ShadowChoreographer.setPaused(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drain();
        ListView menu = home.findViewById(R.id.snap_navigation_menu_list);
        List<Intent> started = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            // Clicks row i with no view and i as its id; each row is expected to start an intent,
            // which is read at once.
            menu.performItemClick(null, i, i);
            Intent intent = nextStarted();
            started.add(intent);
            opened.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        // The expected order of the eight rows: app-using VPN, about, IP, feedback, a VIEW intent
        // for rating, a CHOOSER for sharing, FAQ and speed test.
        assertEquals(Arrays.asList("com.valviza.vpn.activity.AppUsingVpnActivity", "com.valviza.vpn.activity.AboutActivity",
                "com.valviza.vpn.activity.IpActivity", "com.valviza.vpn.activity.FeedBackActivity", Intent.ACTION_VIEW,
                Intent.ACTION_CHOOSER, "com.valviza.vpn.activity.FAQActivity", "com.valviza.vpn.activity.SpeedTestActivity"), opened);
        // Index 4 is the rate row; its data is the store details page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), started.get(4).getDataString());
        // The chooser wraps the share intent in EXTRA_INTENT, and its text must end with the same
        // details id.
        Intent share = started.get(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started.get(1)).setup().get();
        // The about screen is built from the intent the drawer started.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void feedbackIsMailedOrRefused() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        drain();
        // Submitting with nothing filled in gives the no-message toast.
        shadowOf(screen).clickMenuItem(R.id.feedback_submit);
        assertEquals(screen.getString(R.string.feedback_toast_no_message), ShadowToast.getTextOfLatestToast());

        TextView option = screen.findViewById(R.id.feed_problem_group_q1);
        option.performClick();
        ((EditText) screen.findViewById(R.id.feed_problem_message)).setText("x");
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Saves the current network and then clears it; with an option and a message filled in,
        // having no network must give the required toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.feedback_submit);
        assertEquals(screen.getString(R.string.feedback_toast_required), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Restores the saved network, so the same submission now builds the mail.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(screen).clickMenuItem(R.id.feedback_submit);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + screen.getString(R.string.snap_mail), mail.getDataString());
        assertEquals("Feedback for " + screen.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins the chosen option's text and the message with "&&others:"; option text T
        // with message x gives "T&&others:x".
        assertEquals(option.getText() + "&&others:x", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void faqExpandsAnAnswerAndLeadsToFeedback() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        drain();
        ExpandableListView list = faq.findViewById(R.id.list);
        String[] answers = faq.getResources().getStringArray(R.array.faq_answers);
        // One group for each entry in faq_questions.
        assertEquals(faq.getResources().getStringArray(R.array.faq_questions).length, list.getExpandableListAdapter().getGroupCount());

        // Clicks group 1, the second row; after idling runs the posted work, child view 2 is that
        // group's answer, placed right after its group row.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        assertEquals(answers[1], ((TextView) list.getChildAt(2).findViewById(R.id.faq_answer)).getText().toString());

        // faq_more leads to the feedback screen.
        faq.findViewById(R.id.faq_more).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
