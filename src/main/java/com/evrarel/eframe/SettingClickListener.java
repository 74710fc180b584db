/*
 * Settings menu item listener that calls the screen's onSettings and drops any exception it
 * throws.
 */
package com.evrarel.eframe;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
	SettingClickListener(MainScreen parent) {
		owner = parent;
	}
	
	final MainScreen owner;

	@Override
	public final void onClick(View v) {
		try {
			owner.onSettings();
		} catch (Exception e) {
		}
	}
}
