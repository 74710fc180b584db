package com.evrarel.eframe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of a market catalog. Only the nine strings that AppBeanCreator reads go through a Parcel.
 */
public final class AppBean implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AppBeanCreator();

	String id;
	String name;
	String packageName;
	String version;
	String versionName;
	String size;
	String iconUrl;
	String downloadUrl;
	String summary;
	String description;
	String category;
	String apk;

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// Same order as AppBeanCreator.createFromParcel reads them.
		parcel.writeString(name);
		parcel.writeString(packageName);
		parcel.writeString(version);
		parcel.writeString(size);
		parcel.writeString(iconUrl);
		parcel.writeString(downloadUrl);
		parcel.writeString(summary);
		parcel.writeString(description);
		parcel.writeString(category);
	}
}
