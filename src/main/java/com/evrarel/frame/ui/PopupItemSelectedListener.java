/*
 * Clears the popup list's touchActive flag whenever a real item (position not -1) is selected, so
 * PopupListView stops reporting touch mode through that flag; a missing list or no selection
 * leaves it as it is.
 */
package com.evrarel.frame.ui;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final ListPopupWindow popupWindow;

  PopupItemSelectedListener(ListPopupWindow window)
  {
    this.popupWindow = window;
  }

  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (position != -1)
    {
      PopupListView list = this.popupWindow.listView;
      if (list != null)
        list.touchActive = false;
    }
  }

  @Override
  public final void onNothingSelected(AdapterView parent)
  {
  }
}
