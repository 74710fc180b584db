/*
 * Holds the icon, title and click listener for one PopupMenu row. Any of them may be null, and
 * PopupMenu then hides that part or leaves the row unclickable.
 */
package com.evrarel.eframe;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MenuItem {
	private Drawable icon;
	private View.OnClickListener listener;
	private String title;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setIcon(Drawable drawable)
	{
		icon = drawable;
	}
	
	public final void setListener(android.view.View.OnClickListener onclicklistener)
	{
		listener = onclicklistener;
	}
	
	public final void setTitle(String s)
	{
		title = s;
	}
	
	//获取Icon
	public final Drawable getIcon()
	{
		return icon;
	}
	
	//获取OnClickListener
	public final View.OnClickListener getListener()
	{
		return listener;
	}
}
