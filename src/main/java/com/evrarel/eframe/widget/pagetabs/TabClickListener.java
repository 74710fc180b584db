/*
 * Click handler for a ViewPagerTabs strip that moves its pager to the tapped tab's own index.
 */
package com.evrarel.eframe.widget.pagetabs;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final ViewPagerTabs tabs;

	TabClickListener(ViewPagerTabs viewPagerTabs) {
		this.tabs = viewPagerTabs;
	}

	@Override
	public final void onClick(View v) {
		// Only ViewPagerTab views may use this listener; any other view fails the cast.
		tabs.viewPager.setCurrentItem(((ViewPagerTab)v).getIndex());
	}
}
