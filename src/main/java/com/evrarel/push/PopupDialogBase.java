/*
 * Base for popups that subclasses build lazily. showAnchored calls the abstract initView only
 * while popupWindow is null, then shows the window below the anchor unless it is already showing.
 * dismissPopup closes the window only if it exists and is showing. Subclasses receive clicks
 * through View.OnClickListener.
 */
package com.evrarel.push;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * <code>PopupDialogBase</code>用于处理弹出窗口
 */
public abstract class PopupDialogBase implements View.OnClickListener {
	PopupWindow popupWindow;
    Activity activity;
    View anchor;

	public PopupDialogBase(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 填充 PopupWindow的视图
	 */
	public abstract void initView();

	/**
	 * 显示弹出窗口并使指定的视图在锚定视图附近显示
	 */
	public final synchronized void showAnchored(View anchor) {
		this.anchor = anchor;

        // initView must assign popupWindow, or the isShowing call below throws
        // NullPointerException.
        if (popupWindow == null)
            initView();

        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this.anchor);
        }
    }

    /**
     * 关闭弹出窗口
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
        	if (popupWindow.isShowing()) {
        		popupWindow.dismiss();
        	}
        }
    }
}
