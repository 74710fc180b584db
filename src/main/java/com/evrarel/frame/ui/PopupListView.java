/*
 * ListView used as the popup's content. Its constructor flag, which ListPopupWindow passes as the
 * inverse of its own modal setting, makes every focus check report true, and touch mode reports
 * true when that flag and touchActive are both set or the base class says so.
 */
package com.evrarel.frame.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

final class PopupListView extends ListView
{
  private boolean modal;
  boolean touchActive;

  public PopupListView(Context context, boolean modal)
  {
    super(context, null, android.R.attr.dropDownListViewStyle);
    this.modal = modal;
    setCacheColorHint(0);
  }

  @Override
  public final boolean hasFocus()
  {
    return (this.modal) || (super.hasFocus());
  }

  @Override
  public final boolean hasWindowFocus()
  {
    return (this.modal) || (super.hasWindowFocus());
  }

  @Override
  public final boolean isFocused()
  {
    return (this.modal) || (super.isFocused());
  }

  @Override
  public final boolean isInTouchMode()
  {
    return (this.modal) && (this.touchActive) || (super.isInTouchMode());
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The incoming values are taken as sizes, not specs: the width is unbounded and the height is
    // at most the given value, because ListPopupWindow.show measures with raw pixels.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST);
    super.onMeasure(widthSpec, heightSpec);
  }
}
