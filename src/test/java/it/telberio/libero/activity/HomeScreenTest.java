/*
 * Robolectric tests of the home screen's mail button and of how a returning child screen affects
 * the stored coordinates. The mail button chooses a target in three steps: the in-app mail screen,
 * a custom tab once analytics is enabled, and the mail app once installed. analyticsEnabled is a
 * static field, so the @After method resets it for every later test in the same process.
 */
package it.telberio.libero.activity;

import static it.telberio.libero.Devices.MAIL_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import it.telberio.libero.Devices;
import it.telberio.libero.R;
import it.telberio.libero.customtabs.CustomTabsHelper;
import it.telberio.libero.volley.VolleyApplication;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @After
    public void analyticsOff() {
        VolleyApplication.analyticsEnabled = false;
    }

    @Test
    public void mailButtonOpensTheMailAppElseTheMailScreenElseACustomTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // With analytics off the mail screen is started for a result with request code 0, which
        // MainActivity later receives in onActivityResult.
        activity.findViewById(R.id.action_mail).performClick();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(MailActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.requestCode);

        // Enabling analytics without the mail app installed sends the button to the mobile mail
        // site in a custom tab, identified by the session extra.
        VolleyApplication.analyticsEnabled = true;
        activity.findViewById(R.id.action_mail).performClick();
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://m.portal.example/mail", tab.getDataString());
        assertTrue(tab.getExtras().containsKey(CustomTabsHelper.EXTRA_SESSION));

        // The app is installed last because the shadow package manager keeps it for the rest of
        // the test, and an installed mail app takes precedence over both other targets.
        Devices.install(MAIL_APP);
        activity.findViewById(R.id.action_mail).performClick();
        assertEquals(MAIL_APP, shadow.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void returningFromAScreenResetsTheStoredCoordinatesOnStop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String latitude = activity.getString(R.string.prefs_latitude_key);
        // Coordinates are stored as the long bits of the double, here 41.9.
        prefs.edit().putLong(latitude, Double.doubleToLongBits(41.9)).commit();

        // After a result from the mail screen, stopping the home screen must overwrite the stored
        // latitude with the raw long -99999999.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("child_activity", "mail"));
        controller.pause().stop();
        assertEquals(-99999999L, prefs.getLong(latitude, 0));
    }
}
