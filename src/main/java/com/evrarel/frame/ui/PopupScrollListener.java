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
   * State 1 is touch scrolling. A pending show is cancelled and run immediately, but only while
   * content is set.
   */
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if ((scrollState == 1) && (this.popupWindow.popupWindow.getContentView() != null))
    {
      this.popupWindow.handler.removeCallbacks(this.popupWindow.showRunnable);
      this.popupWindow.showRunnable.run();
    }
  }
}
