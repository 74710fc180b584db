/*
 * Drives the settings screen through one session. Each preference is clicked in turn, and the test
 * checks the summary shown, whether the dependent rows are enabled and the value written to the
 * default shared preferences. The boot-check switch gates the check-way and cache-limit rows, so
 * it is turned on before they are used and off again at the end. The back button must then finish
 * the activity.
 */
package com.evrarel.eclean;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the expected cache-limit summary by putting the limit between the two string
     * resources; for example "50M" gives left + "50M" + right.
     */
    String limitSummary(String limit) {
        return context.getString(R.string.cache_limit_info_left) + limit + context.getString(R.string.cache_limit_info_right);
    }

    @Test
    public void changesAreShownAndSaved() throws Exception {
        // Settings are loaded before the activity is built, so the first summaries show the stored
        // defaults: a 0M limit and the notice text for the check way, with both dependent rows
        // disabled.
        AppUtils.loadSettings(context);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(limitSummary("0M"), activity.cacheLimitPref.getSummary().toString());
        assertEquals(context.getString(R.string.boot_check_way_notice), activity.checkWayPref.getSummary().toString());
        assertFalse(activity.checkWayPref.isEnabled());
        assertFalse(activity.cacheLimitPref.isEnabled());

        activity.bootCheckPref.performClick(activity.getPreferenceScreen());
        assertTrue(activity.checkWayPref.isEnabled());
        assertTrue(activity.cacheLimitPref.isEnabled());
        assertTrue(prefs.getBoolean("boot_automatic_check", false));

        activity.checkWayPref.performClick(activity.getPreferenceScreen());
        idleFor(20);
        // Item 1 of the check-way list is the choice saved as AUTOCLEAN; the looper is idled
        // before the click and again after it, and only then are the summary and stored value
        // read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleFor(20);
        assertEquals(context.getString(R.string.boot_check_way_autoclean), activity.checkWayPref.getSummary().toString());
        assertEquals("AUTOCLEAN", prefs.getString("boot_check_way", null));

        activity.cacheLimitPref.performClick(activity.getPreferenceScreen());
        activity.cacheLimitPref.getEditText().setText("50");
        // The typed text is stored exactly as "50", while the summary adds the M unit.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(limitSummary("50M"), activity.cacheLimitPref.getSummary().toString());
        assertEquals("50", prefs.getString("cache_limit", null));

        // Turning on search_hidden must also broadcast the settingchanged action, the same action
        // the storage screen's test sends to trigger its reload prompt.
        activity.searchHiddenPref.performClick(activity.getPreferenceScreen());
        assertTrue(prefs.getBoolean("search_hidden", false));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evrarel.eclean.settingchanged".equals(i.getAction())));

        activity.bootCheckPref.performClick(activity.getPreferenceScreen());
        assertFalse(activity.checkWayPref.isEnabled());
        assertFalse(activity.cacheLimitPref.isEnabled());

        activity.findViewById(R.id.domo_help_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
