package com.evrarel.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by show() for the orientation broadcast; asks the popup for a reset, so it is laid
 * out again for the new screen.
 */
final class OrientationChangeReceiver extends BroadcastReceiver
{
  final ListPopupWindow popupWindow;

  OrientationChangeReceiver(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.popupWindow.handler.post(this.popupWindow.resetRunnable);
  }
}
