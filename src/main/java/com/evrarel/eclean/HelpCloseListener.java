package com.evrarel.eclean;

import android.view.View;

/**
 * Finishes the help activity upon click.
 */
final class HelpCloseListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpCloseListener(HelpActivity act) {
		activity = act;
	}
	/**
	 * Any click on the bound view finishes the help activity.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
