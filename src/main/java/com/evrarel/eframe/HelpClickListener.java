/*
 * Help menu item listener that calls the screen's onHelp and drops any exception it throws, so a
 * failing handler leaves the click without effect.
 */
package com.evrarel.eframe;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
	HelpClickListener(MainScreen parentScreen) {
		owner = parentScreen;
	}
	
	final MainScreen owner;

	@Override
	public final void onClick(View v) {
		try {
			owner.onHelp();
		} catch (Exception e) {
		}
	}
}
