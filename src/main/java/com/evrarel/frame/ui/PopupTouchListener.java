/*
 * Touch interceptor that show() installs on the popup window; it dismisses the popup and consumes
 * an outside touch, and returns false for every other event so the window handles it.
 */
package com.evrarel.frame.ui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener
  implements View.OnTouchListener
{
  final ListPopupWindow popupWindow;

  PopupTouchListener(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // a touch outside the popup dismisses it
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
    {
      this.popupWindow.dismiss();
      return true;
    }
    return false;
  }
}
