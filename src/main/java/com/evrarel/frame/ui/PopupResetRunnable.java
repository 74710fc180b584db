package com.evrarel.frame.ui;

/**
 * Performs a reset: dismisses the popup with pendingReset set, so onDismiss shows it again.
 */
final class PopupResetRunnable
  implements Runnable
{
  final ListPopupWindow popupWindow;

  PopupResetRunnable(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void run()
  {
    this.popupWindow.pendingReset = true;
    this.popupWindow.dismiss();
  }
}
