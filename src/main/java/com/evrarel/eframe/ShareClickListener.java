/*
 * Opens a share chooser with a plain-text message about this app, built from its own package info;
 * any failure is printed and the click does nothing more.
 */
package com.evrarel.eframe;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.evrarel.eclean.R;

final class ShareClickListener implements View.OnClickListener {
	ShareClickListener(MainScreen parent) {
		owner = parent;
	}
	
	final MainScreen owner;

	@Override
	public final void onClick(View v) {
		try {
			PackageManager pm=owner.activity.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(owner.activity.getPackageName(), 0);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, owner.activity.getString(R.string.domo_share_message_title));
			// The format arguments, in order, are the app label, the version name, the package
			// name and the app label again.
			intent.putExtra(Intent.EXTRA_TEXT, owner.activity.getString(R.string.domo_share_message, pi.applicationInfo.loadLabel(pm),pi.versionName, pi.packageName,pi.applicationInfo.loadLabel(pm)));
			intent.setType("text/plain");
			// Wrapped in a chooser titled with the share_by string, so the user picks the target
			// app each time.
			intent = Intent.createChooser(intent, owner.activity.getString(R.string.domo_share_by));
			owner.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
