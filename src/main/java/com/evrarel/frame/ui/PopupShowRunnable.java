/*
 * Re-shows the popup only while a list exists, that list holds more items than attached children,
 * and its child count is within maxVisibleItems; the input method is switched to not needed first.
 */
package com.evrarel.frame.ui;

import android.widget.PopupWindow;

final class PopupShowRunnable
  implements Runnable
{
  final ListPopupWindow popupWindow;

  PopupShowRunnable(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void run()
  {
    if ((this.popupWindow.listView != null) && (this.popupWindow.listView.getCount() > this.popupWindow.listView.getChildCount()) && (this.popupWindow.listView.getChildCount() <= this.popupWindow.maxVisibleItems))
    {
      this.popupWindow.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      this.popupWindow.show();
    }
  }
}
