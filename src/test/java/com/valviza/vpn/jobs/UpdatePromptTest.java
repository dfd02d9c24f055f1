/*
 * Stores a remote version one above the installed version code before Home is built, so Home shows
 * an update dialog. Without the force flag the store button opens the store listing and closes the
 * dialog, and the dialog comes back only once the stored show time is over a day old. With
 * is_force set, the button leaves the dialog up and each resume shows it again, even after a
 * dismiss.
 */
package com.valviza.vpn.jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt on Home when the remote version is newer; forced on every resume, else once a day. */
@RunWith(AppTestRunner.class)
public class UpdatePromptTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppStartSupport.awaitStart();
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // One above the installed code is the smallest newer version.
        AppPrefs.putInt("remote_version", AppUtils.getVersionCode(app) + 1);
    }

    @Test
    public void newerVersionPromptsOnceADayAndOpensStore() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("A new version is available with faster servers.",
                ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store intent's data ends with the app's package id.
        assertTrue(store.getData().toString().endsWith("id=com.free.unlimited.proxy.fast.vpn"));
        assertFalse(dialog.isShowing());

        home.pause().resume();
        // The prompt was shown moments ago, so a resume within the day keeps it hidden.
        assertFalse(dialog.isShowing());
        // Back-dating the show time by 25 hours, one hour past a day, makes the next resume show
        // the prompt again.
        AppPrefs.putLong("update_dialog_show_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        home.pause().resume();
        assertTrue(dialog.isShowing());
    }

    /** Forced: the prompt cannot be dismissed by the store button and returns on every resume. */
    @Test
    public void forcedUpdatePromptsOnEveryResume() {
        AppPrefs.putBoolean("is_force", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_button).performClick();
        // Forced, the store button leaves the dialog showing.
        assertTrue(dialog.isShowing());

        // Dismissed directly, the forced dialog still returns on the next resume.
        dialog.dismiss();
        home.pause().resume();
        assertTrue(dialog.isShowing());
    }
}
