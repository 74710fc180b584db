package com.evrarel.eframe.widget.pagetabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a ViewPagerTabs strip, standing for the page at its index.
 */
final class ViewPagerTab extends TextView {
	private final int index;

	ViewPagerTab(Context context, int index) {
		super(context);
		this.index = index;
		setGravity(Gravity.CENTER);
		setPadding(12, 12, 12, 12);
	}

	final int getIndex() {
		return index;
	}
}
