/*
 * Preference screen for hidden file search, the boot time cache check, how that check reacts and
 * the cache limit. The activity is the change listener for all four, keeping summaries, enabled
 * states and the matching AppUtils fields in step with each edit.
 */
package com.evrarel.eclean;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ImageButton;

import com.evrarel.ads.AdHelper;

/**
 * Program settings activity.
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	CheckBoxPreference searchHiddenPref, bootCheckPref;
	ListPreference checkWayPref;
	EditTextPreference cacheLimitPref;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The preferences must be added before the findPreference lookups below can find them.
		addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.domo_setting);
		ImageButton backButton = (ImageButton) findViewById(R.id.domo_help_back_button);
		backButton.setOnClickListener(new FinishOnClickListener(this));

		searchHiddenPref = (CheckBoxPreference) findPreference("search_hidden");
		searchHiddenPref.setOnPreferenceChangeListener(this);

		bootCheckPref = (CheckBoxPreference) findPreference("boot_automatic_check");
		bootCheckPref.setOnPreferenceChangeListener(this);

		checkWayPref = (ListPreference) findPreference("boot_check_way");
		checkWayPref.setOnPreferenceChangeListener(this);
		// The summary follows the stored value; any value other than NOTICE shows the auto clean
		// text.
		checkWayPref.setSummary(AppUtils.getStringPrefOrEmpty(this,
				"boot_check_way").equals("NOTICE") ? R.string.boot_check_way_notice
				: R.string.boot_check_way_autoclean);

		cacheLimitPref = (EditTextPreference) findPreference("cache_limit");
		cacheLimitPref.setOnPreferenceChangeListener(this);

		String cacheLimit = AppUtils.getStringPref(this, "cache_limit");
		// Shows the limit in megabytes, an empty value counting as zero; e.g. "50" becomes "50M".
		cacheLimit = cacheLimit.equals("") ? "0M" : cacheLimit + "M";
		cacheLimitPref.setSummary(AppUtils.concat(
				getString(R.string.cache_limit_info_left), cacheLimit,
				getString(R.string.cache_limit_info_right)));
		// bootAutomatic
		if (AppUtils.bootAutomaticCheck) {
			checkWayPref.setEnabled(true);
			cacheLimitPref.setEnabled(true);
		} else {
			checkWayPref.setEnabled(false);
			cacheLimitPref.setEnabled(false);
		}

		AdHelper.createAdView(this, "YOUR_AD_PUBLISHER_ID");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String key = preference.getKey();
		/*
		 * <SCAN_HIDDEN> The state of "Search the storage of hidden files" has
		 * been changed, broadcast a message to notify the core.
		 */
		if (key.equals("search_hidden")) {
			// Broadcast so other components can react to the hidden-files setting changing.
			Intent intent = new Intent("com.evrarel.eclean.settingchanged");
			sendBroadcast(intent);
		}
		if (key.equals("boot_automatic_check")) {
			// A CheckBoxPreference passes its new value as a Boolean.
			AppUtils.bootAutomaticCheck = (Boolean) newValue;
			if (AppUtils.bootAutomaticCheck) {
				checkWayPref.setEnabled(true);
				cacheLimitPref.setEnabled(true);
			} else {
				checkWayPref.setEnabled(false);
				cacheLimitPref.setEnabled(false);
			}
		}
		if (key.equals("boot_check_way")) {
			AppUtils.bootCheckWay = (String) newValue;
			checkWayPref.setSummary(getString(AppUtils.bootCheckWay
					.equals("NOTICE") ? R.string.boot_check_way_notice
					: R.string.boot_check_way_autoclean));
		}
		if (key.equals("cache_limit")) {
			String cacheLimit = (String) newValue;
			// The new value is used because the preference has not been saved yet when this
			// listener runs.
			cacheLimit = cacheLimit.equals("") ? "0M" : cacheLimit + "M";
			cacheLimitPref.setSummary(AppUtils.concat(
					getString(R.string.cache_limit_info_left), cacheLimit,
					getString(R.string.cache_limit_info_right)));
		}
		// Returning true lets every change be saved.
		return true;
	}

}
