/*
 * On a click, passes the checked array to StorageCore.clearHistory. It then shows clean_ok if any
 * entry is checked, or noting_to_clean otherwise.
 */
package com.evrarel.eclean;

import android.content.DialogInterface;

/**
 * Used to confirm a destructive operation.
 */
final class CleanConfirmListener implements DialogInterface.OnClickListener {
	
	private final boolean[] checked;
	
	final StorageCore storage;
	
	CleanConfirmListener(StorageCore core, boolean[] checkedItems) {
		storage = core;
		checked = checkedItems;
	}

	public void onClick(DialogInterface dialog, int which) {
		storage.clearHistory(checked);
		
		boolean needClean = false;
		// The loop stops at the first true entry, and an empty or all-false array leaves needClean
		// false.
		for (int i=0; i<checked.length; i++) {
			if(checked[i]) {
				needClean = true;
				break;
			}
		}
		
		if(needClean) {
			AppUtils.showToast(storage.activity, R.string.clean_ok );
		} else {
			AppUtils.showToast(storage.activity, R.string.noting_to_clean );
		}
	}

}
