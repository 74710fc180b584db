/*
 * Rebuilds a FlowView from its adapter on each data change: it removes all child views in layout,
 * calls makeAndAddView once for every position from 0 to count minus 1, then reapplies
 * savedSelection; invalidation is ignored.
 */
package com.evrarel.frame.ui;

import android.database.DataSetObserver;

final class FlowDataObserver extends DataSetObserver
{
  final FlowView flowView;

  FlowDataObserver(FlowView view)
  {
    this.flowView = view;
  }

  @Override
  public final void onChanged()
  {
    this.flowView.removeAllViewsInLayout();
    int count = this.flowView.adapter.getCount();
    int position = 0;
    while (position < count)
    {
      this.flowView.makeAndAddView(position);
      position++;
    }
    this.flowView.setSelection(this.flowView.savedSelection);
  }

  @Override
  public final void onInvalidated()
  {
  }
}
