/*
 * Builds a row of equally weighted tabs, one per adapter page, and keeps the marked tab in step
 * with the pager. setViewPager registers the strip as the pager's page-change listener, rebuilds
 * the tabs and then calls onPageSelected, which records currentPage and recolours each tab.
 * currentPage is the shared state: it is saved and restored with the view. setViewPager passes it
 * back to the pager only when it still names a page, so a restored page reaches the pager only if
 * setViewPager runs after onRestoreInstanceState.
 */
package com.evrarel.eframe.widget.pagetabs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A strip with one tab per page of a ViewPager, titled by the adapter's TabTitleProvider. The
 * current page's tab is marked, and a click on a tab selects its page.
 */
public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	/**
	 * Index of the marked tab; it starts at 0 and is changed by onPageSelected and by a restore.
	 */
	private int currentPage;

	public ViewPagerTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public final void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener the pager held before, because this setter keeps a single
		// listener.
		pager.setOnPageChangeListener(this);
		// Clears the tabs of an earlier call, so calling again does not add duplicates.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewPagerTab tab = new ViewPagerTab(getContext(), i);
			// The adapter must implement TabTitleProvider, or this cast throws ClassCastException.
			tab.setText(((TabTitleProvider) adapter).getTitle(i));
			tab.setOnClickListener(new TabClickListener(this));
			// Width 0 with weight 1 splits the strip evenly: with 4 pages each tab takes a
			// quarter.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		}
		// A kept index past the last page, such as 5 with 3 pages, is ignored and the pager keeps
		// its own item.
		if (currentPage < adapter.getCount())
			pager.setCurrentItem(currentPage);
		// Marks the tabs directly, because setCurrentItem reports no change when the page is
		// already current.
		onPageSelected(pager.getCurrentItem());
	}

	public void onPageSelected(int position) {
		currentPage = position;
		// Every child is a ViewPagerTab, since setViewPager adds only those; a position outside
		// the range leaves no tab selected.
		for (int i = 0; i < getChildCount(); i++) {
			ViewPagerTab tab = (ViewPagerTab) getChildAt(i);
			tab.setSelected(i == position);
			// The selected tab's text is opaque white and the others use a muted opaque colour.
			tab.setTextColor(i == position ? 0xFFFFFFFF : 0xFFB0BEC5);
		}
	}

	/**
	 * Scroll progress is ignored; only a settled selection changes the tabs.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Only the page index is added to what the superclass saves.
		state.currentPage = currentPage;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		// The cast assumes this state came from onSaveInstanceState above.
		SavedState state = (SavedState) parcelable;
		super.onRestoreInstanceState(state.getSuperState());
		// The index is only stored here; the pager and the tab colours change at the next
		// setViewPager.
		currentPage = state.currentPage;
	}

	/**
	 * Keeps the current page across a state save and restore.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int currentPage;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Reads the index after the superclass's data, the same order writeToParcel writes it.
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(currentPage);
		}
	}
}
