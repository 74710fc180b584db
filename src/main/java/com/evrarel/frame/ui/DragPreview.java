/*
 * Shows a snapshot of a dragged row in its own window overlay and follows the finger with it.
 * startDrag must run first because it captures the row bitmap, builds the layout params and adds
 * the overlay; updatePosition then moves it vertically and remembers the previous y,
 * getDropPosition turns the current position into a target row, and clear removes the overlay and
 * recycles the bitmap.
 */
package com.evrarel.frame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

final class DragPreview
{
  private Bitmap bitmap;
  private Context context;
  private int grabOffset;
  private ImageView imageView;
  private int itemHeight;
  final DraggableListView list;
  private WindowManager.LayoutParams mLayoutParams;
  private int offsetY;
  private int previousY;
  private int x;
  private int y;
  private WindowManager windowManager;

  public DragPreview(DraggableListView listView, Context context)
  {
    this.list = listView;
    this.context = context;
    this.windowManager = ((WindowManager)this.context.getSystemService("window"));
  }

  public final void clear()
  {
    if (this.imageView != null)
    {
      this.windowManager.removeView(this.imageView);
      this.imageView.setImageDrawable(null);
      this.imageView = null;
    }
    if (this.bitmap != null)
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  public final void updatePosition(int newX, int newY)
  {
    // The previous y is kept so getDropPosition can tell which way the finger is moving.
    this.previousY = this.y;
    this.x = newX;
    this.y = newY;
    this.mLayoutParams.y = newY - this.grabOffset + this.offsetY;
    this.windowManager.updateViewLayout(this.imageView, this.mLayoutParams);
  }

  public final void startDrag(int screenOffsetX, int touchY, int screenOffsetY, View itemView)
  {
    this.y = touchY;
    this.previousY = touchY;
    this.offsetY = screenOffsetY;
    // grabOffset is the touch point's distance below the row top; adding offsetY then makes the
    // overlay's y equal the row's top on screen, and updatePosition keeps that same grab point
    // under the finger.
    this.grabOffset = touchY;
    this.grabOffset -= itemView.getTop();
    this.itemHeight = itemView.getHeight();
    this.imageView = new ImageView(this.context);
    this.imageView.setBackgroundResource(android.R.drawable.alert_light_frame);
    itemView.setDrawingCacheEnabled(true);
    this.bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
    this.imageView.setImageBitmap(this.bitmap);
    this.mLayoutParams = new WindowManager.LayoutParams();
    this.mLayoutParams.gravity = 51;
    this.mLayoutParams.x = (screenOffsetX / 2);
    this.mLayoutParams.y = touchY - this.grabOffset + this.offsetY;
    this.mLayoutParams.height = -2;
    this.mLayoutParams.width = -2;
    this.mLayoutParams.flags = 408;
    this.mLayoutParams.format = -3;
    this.mLayoutParams.windowAnimations = 1;
    this.windowManager.addView(this.imageView, this.mLayoutParams);
  }

  public final int getDropPosition()
  {
    // probe point is shifted by half an item in the direction of movement
    int probeY = (int)(this.y - this.grabOffset + (2.0F + Math.signum(this.y - this.previousY)) * this.itemHeight / 2.0F);
    // With y 300, grabOffset 20 and itemHeight 60, the probe sits at 370 moving down, 340 standing
    // still and 310 moving up.
    int position = DraggableListView.positionAtY(this.list, probeY);
    // Rows at or after the dragged row map one lower, so dragged row 2 over row 5 gives 4;
    // negative results pass through unchanged.
    if ((position >= 0) && (position >= this.list.draggedPosition))
      return position - 1;
    return position;
  }
}
