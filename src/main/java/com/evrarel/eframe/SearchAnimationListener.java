/*
 * Finishes a title/search flip when the outgoing bar's animation ends, using animationState to
 * tell closing (state 1) from opening.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

final class SearchAnimationListener implements Animation.AnimationListener {
	SearchAnimationListener(MainScreen parent) {
		owner = parent;
	}
	
	final MainScreen owner;

	@Override
	public final void onAnimationEnd(Animation animation) {
		// State 1 means the search bar was closing: hide the keyboard, show the title bar, clear
		// the focus flag and tell the subclass.
		if (owner.animationState == 1) {
			// getCurrentFocus can return null; the resulting exception is caught and the keyboard
			// is left as it is.
			try {
				((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.activity.getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {

			}
			owner.searchBar.setVisibility(View.GONE);
			owner.titleBar.setVisibility(View.VISIBLE);
			owner.titleBar.bringToFront();
			owner.searchFocused = false;
			owner.onSearchClosed();
			owner.searchEditText.setEnabled(false);
		} else {
			// Any other state, which toggleSearch leaves at 2, ends with the search bar showing,
			// focused, and the keyboard requested.
			owner.titleBar.setVisibility(View.GONE);
			owner.searchBar.setVisibility(View.VISIBLE);
			owner.searchBar.bringToFront();
			owner.searchEditText.requestFocus();
			try {
				((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(owner.searchEditText, 0);
			} catch (Exception e) {

			}
			owner.searchFocused = true;
		}
		// Reset to 0 so toggleSearch accepts the next flip.
		owner.animationState = 0;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
