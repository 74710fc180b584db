/*
 * Menu item listener that starts the intent it was built with; failures such as no matching
 * activity are caught and dropped.
 */
package com.evrarel.eframe;

import android.content.Intent;
import android.view.View;

final class StartActivityListener implements View.OnClickListener {
	StartActivityListener(MainScreen parent, Intent args) {
		owner = parent;
		intent = args;
	}
	
	final MainScreen owner;
	private final Intent intent;
	@Override
	public final void onClick(View v) {
		try {
			owner.activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
