/*
 * Calls requestListLayout later from the handler; show() posts it for non-modal popups.
 */
package com.evrarel.frame.ui;

final class PopupLayoutRunnable
  implements Runnable
{
  final ListPopupWindow popupWindow;

  PopupLayoutRunnable(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void run()
  {
    this.popupWindow.requestListLayout();
  }
}
