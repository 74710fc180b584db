package com.evrarel.eframe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the store. A failure to start it is only printed.
 */
final class RateClickListener implements View.OnClickListener {
	RateClickListener(MainScreen parent) {
		owner = parent;
	}

	final MainScreen owner;

	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DatabaseSchema.concat("market://details?id=", owner.activity.getPackageName())));
			owner.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
