/*
 * Positive-button handler of the exit confirmation that MainScreen shows on Back; it finishes the
 * screen's activity whichever button index arrives.
 */
package com.evrarel.eframe;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	ExitDialogListener(MainScreen parent) {
		owner = parent;
	}
	
	final MainScreen owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
