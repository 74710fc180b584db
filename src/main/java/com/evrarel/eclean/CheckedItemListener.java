/*
 * Writes each toggle of a multi-choice dialog into the boolean array it was given, at the item's
 * position, so any holder of that same array sees the current choices.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Records the checked state of each list item.
 */
final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {

	private final boolean[] checked;
	
	final StorageCore storage;
	
	CheckedItemListener(StorageCore core, boolean[] checkedItems) {
		storage = core;
		checked = checkedItems;
	}

	public void onClick(DialogInterface dialog, int position, boolean isChecked) {
		checked[position] = isChecked;
	}

}
