/*
 * Returns true for every long-clicked item, reporting each long click as consumed while taking no
 * other action.
 */
package com.evrarel.frame.ui;

import android.view.View;
import android.widget.AdapterView;

final class DragLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final DraggableListView list;

  DragLongClickListener(DraggableListView listView)
  {
    this.list = listView;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    return true;
  }
}
