/*
 * Parcelable creator that rebuilds ViewPagerTabs.SavedState from a Parcel and allocates typed
 * arrays of it.
 */
package com.evrarel.eframe.widget.pagetabs;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new ViewPagerTabs.SavedState(in);
	}

    public final Object[] newArray(int size) {
    	return new ViewPagerTabs.SavedState[size];
    }
}
