/*
 * Ticks problem options in FeedBackActivity, types a message, submits through the menu and checks
 * the EXTRA_TEXT of the ACTION_SENDTO intent that is started. send clicks the submit item, then
 * skips any other started intents until it reaches the send-to one.
 */
package com.valviza.vpn.rules;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the feedback text: checked options joined by "&", the message after "&others:", no trailing "&". */
@RunWith(AppTestRunner.class)
public class FeedbackTextTest {

    private static String send(FeedBackActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.feedback_submit);
        Intent intent;
        // If no ACTION_SENDTO intent was started, getNextStartedActivity returns null and
        // getAction() throws NullPointerException, which fails the test.
        do {
            intent = shadowOf(screen).getNextStartedActivity();
        } while (!Intent.ACTION_SENDTO.equals(intent.getAction()));
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void optionsAndMessage() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView q1 = screen.findViewById(R.id.feed_problem_group_q1);
        TextView q2 = screen.findViewById(R.id.feed_problem_group_q2);
        TextView q3 = screen.findViewById(R.id.feed_problem_group_q3);
        TextView q4 = screen.findViewById(R.id.feed_problem_group_q4);
        // Options toggle on click; checking q1, q3 and q4 gives "q1&q3&q4" with no trailing "&".
        q1.performClick();
        q3.performClick();
        q4.performClick();
        assertEquals(q1.getText() + "&" + q3.getText() + "&" + q4.getText(), send(screen));

        q1.performClick();
        q4.performClick();
        // Clicking q1 and q4 again unchecks them; q2 comes before q3 although it was clicked
        // later, then "&&others:" and the message follow.
        q2.performClick();
        ((EditText) screen.findViewById(R.id.feed_problem_message)).setText("slow at night");
        assertEquals(q2.getText() + "&" + q3.getText() + "&&others:slow at night", send(screen));
    }
}
