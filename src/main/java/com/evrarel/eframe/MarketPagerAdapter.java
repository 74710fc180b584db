/*
 * Pages the market activity's tabs, making a fresh MarketListFragment for each page with its app
 * group, the store flag and the source tag as arguments. The page count and titles come from
 * marketTabs, and are 0 and "" while it is null.
 */
package com.evrarel.eframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrarel.eclean.AppUtils;
import com.evrarel.eframe.widget.pagetabs.TabTitleProvider;

final class MarketPagerAdapter extends FragmentPagerAdapter implements TabTitleProvider {
	public MarketPagerAdapter(DoMarketActivity parent, FragmentActivity fragmentActivity) {
		super(fragmentActivity.getSupportFragmentManager());
		this.activity = parent;
	}

	final DoMarketActivity activity;

	@Override
	public final Fragment getItem(int index) {
		AppUtils.prepare();
		MarketListFragment fragment = new MarketListFragment();
		Bundle args = new Bundle();
		// appGroups is read with the same index as marketTabs, so it needs an entry for each tab.
		args.putParcelableArray("apps", this.activity.appGroups[index]);
		args.putBoolean("hasPlayStore", this.activity.hasPlayStore);
		// Passed under the key "dialog", which the fragment reads into dialogText.
		args.putString("dialog", this.activity.sourceTag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final int getCount() {
		return this.activity.marketTabs == null ? 0 : this.activity.marketTabs.length;
	}

	@Override
	public final String getTitle(int position) {
		return this.activity.marketTabs == null ? "" : this.activity.marketTabs[position].name;
	}
}
