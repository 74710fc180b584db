/*
 * Starts a row drag in a DraggableListView from gesture callbacks: onDown starts one only when the
 * touch x lies strictly between dragPositions[0] and dragPositions[1], while onLongPress starts
 * one at any x. Both paths drop any earlier DragPreview, snapshot the touched row into a new one,
 * record the start row in dragPosition and draggedPosition, and set the list's auto-scroll zones.
 */
package com.evrarel.frame.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class DragGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final DraggableListView list;

  DragGestureListener(DraggableListView listView)
  {
    this.list = listView;
  }

  @Override
  public final boolean onDown(MotionEvent event)
  {
    boolean handled = false;
    int x = (int)event.getX();
    // dragging only starts inside the horizontal drag area
    if ((this.list.dragPositions != null) && (x > this.list.dragPositions[0]) && (x < this.list.dragPositions[1]))
    {
      int y = (int)event.getY();
      int position = this.list.pointToPosition(x, y);
      if (position != -1)
      {
        // An earlier preview is cleared first so its overlay is removed and its bitmap released
        // before a new one replaces it.
        if (this.list.dragTracker != null)
        {
          this.list.dragTracker.clear();
          this.list.dragTracker = null;
        }
        // The child index is the adapter position minus the first visible position, since
        // getChildAt counts only attached rows.
        View itemView = this.list.getChildAt(position - this.list.getFirstVisiblePosition());
        itemView.setPressed(false);
        this.list.dragTracker = new DragPreview(this.list, this.list.getContext());
        // Raw minus local coordinates gives the list's offset on screen, which DragPreview adds
        // when placing its overlay.
        int offsetX = (int)event.getRawX() - x;
        int offsetY = (int)event.getRawY() - y;
        this.list.dragTracker.startDrag(offsetX, y, offsetY, itemView);
        this.list.dragPosition = position;
        this.list.draggedPosition = this.list.dragPosition;
        int height = this.list.getHeight();
        // The zones are clamped so the touch point plus or minus touchSlop lies outside both:
        // height 900, y 100 and slop 16 give top 84 and bottom 600.
        this.list.topScrollZone = Math.min(y - this.list.touchSlop, height / 3);
        this.list.bottomScrollZone = Math.max(y + this.list.touchSlop, height * 2 / 3);
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public final void onLongPress(MotionEvent event)
  {
    int x = (int)event.getX();
    int y = (int)event.getY();
    int position = this.list.pointToPosition(x, y);
    if (position == -1)
      return;
    if (this.list.dragTracker != null)
    {
      this.list.dragTracker.clear();
      this.list.dragTracker = null;
    }
    View itemView = this.list.getChildAt(position - this.list.getFirstVisiblePosition());
    itemView.setPressed(false);
    this.list.dragTracker = new DragPreview(this.list, this.list.getContext());
    int offsetX = (int)event.getRawX() - x;
    int offsetY = (int)event.getRawY() - y;
    this.list.dragTracker.startDrag(offsetX, y, offsetY, itemView);
    this.list.dragPosition = position;
    this.list.draggedPosition = this.list.dragPosition;
    int height = this.list.getHeight();
    this.list.topScrollZone = Math.min(y - this.list.touchSlop, height / 3);
    this.list.bottomScrollZone = Math.max(y + this.list.touchSlop, height * 2 / 3);
  }
}
