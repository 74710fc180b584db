/*
 * Rebuilds an AppBean from a Parcel by reading nine strings in a fixed order. That order must
 * match the order the bean was written, or every later value lands in the wrong field.
 */
package com.evrarel.eframe;

import android.os.Parcel;
import android.os.Parcelable;

final class AppBeanCreator implements Parcelable.Creator {

	@Override 
	public final Object createFromParcel(Parcel parcel) {
		// The fields are filled directly, not through a constructor.
		AppBean bean = new AppBean();

		bean.name = parcel.readString();
		bean.packageName = parcel.readString();
		bean.version = parcel.readString();
		bean.size = parcel.readString();
		bean.iconUrl = parcel.readString();
		bean.downloadUrl = parcel.readString();
		bean.summary = parcel.readString();
		bean.description = parcel.readString();
		bean.category = parcel.readString();

		return bean;
	}
	
	@Override
	public final Object[] newArray(int i)
	{
		// Gives the Parcel machinery an array of the right element type to fill.
		return new AppBean[i];
	}
}
