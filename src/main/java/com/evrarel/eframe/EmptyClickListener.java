/*
 * Click listener that does nothing; MainScreen gives it to its center menu item.
 */
package com.evrarel.eframe;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	EmptyClickListener(MainScreen parent) {
		owner = parent;
	}
	
	final MainScreen owner;

	@Override
	public final void onClick(View v) {
	}
}
