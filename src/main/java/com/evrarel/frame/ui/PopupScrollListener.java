package com.evrarel.frame.ui;

import android.widget.AbsListView;

final class PopupScrollListener
  implements AbsListView.OnScrollListener
{
  final ListPopupWindow popupWindow;

  PopupScrollListener(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  /**
   * On touch scrolling, a pending show is cancelled and run immediately, but only while
   * content is set.
   */
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (this.popupWindow.popupWindow.getContentView() != null))
    {
      this.popupWindow.handler.removeCallbacks(this.popupWindow.showRunnable);
      this.popupWindow.showRunnable.run();
    }
  }
}
