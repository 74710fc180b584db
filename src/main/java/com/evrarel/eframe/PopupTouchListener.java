package com.evrarel.eframe;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

	final PopupBase owner;

	PopupTouchListener(PopupBase popupBase){
		owner = popupBase;
	}

	public final boolean onTouch(View view, MotionEvent event){
		// A touch outside the popup closes the popup and consumes the event.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
			owner.dismiss();
			return true;
		}
		return false;
	}

}
