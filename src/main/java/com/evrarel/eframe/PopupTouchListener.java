package com.evrarel.eframe;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

	final PopupBase owner;

	PopupTouchListener(PopupBase popupBase){
		owner = popupBase;
	}

	public final boolean onTouch(View view, MotionEvent event){
		boolean bool = false;
		// 4 is MotionEvent.ACTION_OUTSIDE, a touch outside the popup; it closes the popup and
		// consumes the event.
		if (event.getAction() == 4){
			owner.dismiss();
			bool = true;
		}
		return bool;
	}

}
