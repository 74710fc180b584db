/*
 * Wraps a PopupWindow anchored to a view. A subclass sets a content view, then calls showPopup to
 * configure the window before showing it itself. Touches outside the window go to a
 * PopupTouchListener bound to this instance.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {
	private Drawable background;
	private View contentView;
	public boolean flagDismissed;
	protected final View anchor;
	public final PopupWindow popup;
	protected final WindowManager windowManager;
	
	public PopupBase(View anchorView){
		background = null;
		flagDismissed = false;
		anchor = anchorView;

		// The window uses the anchor's context, so the anchor must already belong to a context.
		popup = new PopupWindow(anchorView.getContext());
		popup.setTouchInterceptor(new PopupTouchListener(this));

		windowManager = (WindowManager)anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Throws when no content view has been set. When no background was given, a blank
	 * BitmapDrawable is installed instead.
	 */
	protected final void showPopup(){
		if (contentView == null){
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		if (background == null)
			popup.setBackgroundDrawable(new BitmapDrawable());
		else {
			popup.setBackgroundDrawable(background);
		}

		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		// Focusable, so key events reach the content view's own key listener.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		popup.setContentView(contentView);
	}

	public final void setContentView(View view){
		contentView = view;
		popup.setContentView(view);
	}

	/**
	 * Any error from dismiss, for example when the window is not showing, is ignored.
	 */
	public final void dismiss(){
		try{
			popup.dismiss();
		}catch (Exception e){
		
		}
	}

}
