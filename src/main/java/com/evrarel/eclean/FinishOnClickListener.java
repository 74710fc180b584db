/*
 * Click listener that finishes the SettingActivity it was built with; SettingActivity attaches it
 * to its back button.
 */
package com.evrarel.eclean;

import android.view.View;

/**
 * Finishes the current activity when user clicks.
 *
 */
final class FinishOnClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	FinishOnClickListener(SettingActivity settingactivity) {
		settingActivity = settingactivity; 
	}

	@Override
	public final void onClick(View view) {
		settingActivity.finish();
	}

}
