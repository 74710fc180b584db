/*
 * Holds one installed package's label, package name, icon and size stats in plain mutable fields
 * that are filled one by one through setters. The label and package name start as empty strings.
 * The stats and icon stay null until they are set, so a reader must call setStats before it uses
 * getStats on the result.
 */
package com.evrarel.eclean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;

public final class AppCacheInfo{

	
	private PackageInfo info = null;
	private PackageStats stats = null;
	private String label = "";
	private String packageName = "";
	private Drawable icon = null;
	

	public AppCacheInfo() {}

	public AppCacheInfo(PackageInfo info) {
		this.info = info;
	}


	public PackageStats getStats() {
		return stats;
	}
	public void setStats(PackageStats stats) {
		this.stats = stats;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}

	

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}


	public Drawable getIcon() {
		return icon;
	}



	
}
