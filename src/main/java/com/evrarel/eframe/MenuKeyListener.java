/*
 * Closes its PopupMenu on a key press and consumes that event. All other key actions pass through
 * unhandled.
 */
package com.evrarel.eframe;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {

	final PopupMenu menu;
	
	MenuKeyListener(PopupMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		switch(keyEvent.getAction())
		{
		// Any key's down action dismisses, not only back or menu.
		case KeyEvent.ACTION_DOWN:
			this.menu.dismiss();
			return true;
		default:
			return false;
		}
	}
}
