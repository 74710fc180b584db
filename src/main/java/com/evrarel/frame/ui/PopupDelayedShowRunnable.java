/*
 * Calls show() on its ListPopupWindow; onDismiss posts it with a 200 ms delay when pendingReset
 * was set.
 */
package com.evrarel.frame.ui;

final class PopupDelayedShowRunnable
  implements Runnable
{
  final ListPopupWindow popupWindow;

  PopupDelayedShowRunnable(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void run()
  {
    this.popupWindow.show();
  }
}
