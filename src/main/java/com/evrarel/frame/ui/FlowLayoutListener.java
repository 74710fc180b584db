/*
 * On a global layout pass, removes the FlowView's stored layoutListener from its tree observer and
 * then applies selectedPosition, so the selection is set after the view has been laid out.
 */
package com.evrarel.frame.ui;

import android.view.ViewTreeObserver;

final class FlowLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FlowView flowView;

  FlowLayoutListener(FlowView view)
  {
    this.flowView = view;
  }

  @Override
  public final void onGlobalLayout()
  {
    ViewTreeObserver observer = this.flowView.getViewTreeObserver();
    ViewTreeObserver.OnGlobalLayoutListener listener = this.flowView.layoutListener;
    observer.removeGlobalOnLayoutListener(listener);
    this.flowView.setSelection(this.flowView.selectedPosition);
  }
}
