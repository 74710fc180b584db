/*
 * Forwards each completed edit in the search field to the screen's onSearchTextChanged, which
 * reads the text itself; the before and during callbacks do nothing.
 */
package com.evrarel.eframe;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	SearchTextWatcher(MainScreen parent) {
		owner = parent;
	}

	final MainScreen owner;

	@Override
	public final void afterTextChanged(Editable s) {
		owner.onSearchTextChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
