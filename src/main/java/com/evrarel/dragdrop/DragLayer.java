/*
 * A RelativeLayout that, while a drag is active, takes over touch and key input, draws a drag
 * image above its children and tracks which descendant drop target lies under the finger.
 * onInterceptTouchEvent and onTouchEvent record the latest finger position in downX and downY.
 * dispatchDraw paints the bitmap at that position, shifted by originX, originY and the grab
 * offsets, with an optional scale animation. Near the top or bottom edge, onTouchEvent posts
 * messages to a DragHandler, which reposts them every 20 ms while the drag lasts. endDrag cancels
 * those messages, recycles the bitmap and shows the hidden view again.
 */
package com.evrarel.dragdrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrarel.util.AppStyleables;

/**
 * A ViewGroup that coordinates dragging across its descendants
 */
public class DragLayer extends RelativeLayout implements DragController {
	/**
	 * Width in pixels of the band along each edge of the layer in which a touch counts as near
	 * that edge; used both for scroll messages and for the edge check on ACTION_DOWN.
	 */
	private static final int EDGE_WIDTH = 120;
	/**
	 * Delay in milliseconds before edgeScrollRunnable resets edgeScrollState after a press that
	 * started in an edge band.
	 */
	private static final int EDGE_DELAY = 600;
	/**
	 * Values of edgeScrollState; SLIDING_NORMAL is also the only animType that dispatchDraw draws
	 * with scaling.
	 */
	private static final int SLIDING_NONE = 0;
	private static final int SLIDING_NORMAL = 1;

	/**
	 * Package-private so DragHandler and EdgeScrollRunnable can read these; while dragActive is
	 * false, touches go to the children and dispatchDraw adds nothing.
	 */
	DragSource dragSource;
	boolean dragActive = false;
	private Bitmap dragBitmap = null;
	private Rect hitRect = new Rect();
	private final Rect bitmapRect = new Rect();
	/**
	 * Two-int buffer reused by drop and ACTION_MOVE; findDropTarget fills it with the point
	 * relative to the target it returns.
	 */
	private final int[] location = new int[2];
	/**
	 * Subtracted from the finger position to place the bitmap's top-left corner: left = finger x +
	 * scrollX - originX - grabOffsetX.
	 */
	private float originX;
	private float originY;
	private int grabOffsetX;
	private int grabOffsetY;
	private Paint bitmapPaint;
	/**
	 * Made visible again by endDrag when the drag ends.
	 */
	private View hiddenView;
	/**
	 * Skipped by findDropTargetIn together with its whole subtree.
	 */
	private View ignoredView;
	private DragData dragData;
	private Object dragInfo;
	private DragCallback callback;
	private boolean dragging;

	boolean scrollEnabled = true;
	/**
	 * Edge scroll messages are posted only while this is SLIDING_NONE.
	 */
	int edgeScrollState = SLIDING_NONE;
	private EdgeScrollRunnable edgeScrollRunnable = new EdgeScrollRunnable(this);
	private final Paint overlayPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private Rect dirtyRect = new Rect();
	private float[] centerPoint = new float[2];
	private float[] tempPoint = new float[2];
	boolean moved = false;
	private int downIndex = -1;
	private int lastIndex = -1;
	private DropTarget dropTarget;
	private float downX;
	private float downY;
	private int animDuration;
	private int animType;
	private float endScale;
	private float startScale;
	/**
	 * dispatchDraw moves this from START to PLAYING on the first frame, stamping animStart, and to
	 * STOPPED once animDuration has passed.
	 */
	private int animPhase = ANIM_PHASE_STOPPED;
	private long animStart;
	private static final int ANIM_PHASE_START = 1;
	private static final int ANIM_PHASE_PLAYING = 2;
	private static final int ANIM_PHASE_STOPPED = 3;

	/**
	 * Receives edge scroll messages with what 0 for the top edge and 1 for the bottom edge, and
	 * arg1 the depth into the band.
	 */
	Handler handler = new DragHandler(this);
	long lastTime = 0L;

	/**
	 * Only the stroke paint is set up here; the overlay paint gets no color filter, unlike in the
	 * three-argument constructor.
	 */
	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setColor(Color.parseColor("#FF444444"));
		strokePaint.setStrokeWidth(3);
		strokePaint.setAntiAlias(true);

	}

	public DragLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Index 0 gives the overlay tint, applied with SRC_ATOP so it only colors pixels already
		// drawn, and index 1 the stroke color; each falls back to a default when unset.
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleables.attrsSecondary, defStyle, 0);
		int overlayColor = a.getColor(0, Color.parseColor("#A5FF0000"));
		overlayPaint.setColorFilter(new PorterDuffColorFilter(overlayColor,
				PorterDuff.Mode.SRC_ATOP));
		strokePaint.setColor(a.getColor(1, Color.parseColor("#FF444444")));
		strokePaint.setStrokeWidth(3);
		strokePaint.setAntiAlias(true);
		a.recycle();
	}

	/**
	 * Find the topmost drop target under the given point
	 * 
	 * @param x
	 *            The x coordinate of touch
	 * @param y
	 *            the y coordinate of touch
	 * @param dropCoordinates
	 *            A pair (x,y) that will receive the (x,y) coordinates relative
	 *            to the view under the [x,y]
	 */
	private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
		return findDropTargetIn(this, x, y, dropCoordinates);

	}

	/**
	 * @param x
	 *            the x coordinate relative to the parent
	 * @param y
	 *            the y coordinate relative to the parent
	 */
	private DropTarget findDropTargetIn(ViewGroup viewGroup, int x, int y,
			int[] dropCoordinates) {
		// The shared hitRect is reused for every child; each level finishes with it before
		// recursing, so the recursion does not disturb the test in progress.
		Rect hitRect = this.hitRect;
		final int childCount = viewGroup.getChildCount();

		// Child hit rectangles are in the parent's scrolled content coordinates, so the scroll
		// offset is added first; e.g. x = 50 with scrollX = 200 tests point 250.
		final int scrolledX = x + viewGroup.getScrollX();
		final int scrolledY = y + viewGroup.getScrollY();

		View ignoredView = this.ignoredView;

		// Children are walked from last to first, so the one drawn on top wins where they overlap.
		for (int i = childCount - 1; i >= 0; i--) {
			final View child = viewGroup.getChildAt(i);

			if (child.getVisibility() != View.VISIBLE || child == ignoredView) {
				continue;
			}

			child.getHitRect(hitRect);
			if (hitRect.contains(scrolledX, scrolledY)) {
				DropTarget target = null;
				if (child instanceof ViewGroup) {
					// Converts to the child's own coordinates before recursing; e.g. scrolledX 250
					// in a child whose left is 100 becomes 150.
					x = scrolledX - child.getLeft();
					y = scrolledY - child.getTop();
					target = findDropTargetIn((ViewGroup) child, x, y,
							dropCoordinates);
				}

				// A target deeper in the tree takes precedence over the group holding it.
				if (target != null) {
					return target;
				}
				// A DropTarget that refuses the drop ends the search with null instead of letting
				// views beneath it match; a plain view under the point lets the loop go on to
				// lower siblings.
				if (child instanceof DropTarget) {
					if (((DropTarget) child).acceptsDrop()) {
						dropCoordinates[0] = scrolledX - child.getLeft();
						dropCoordinates[1] = scrolledY - child.getTop();
						return (DropTarget) child;
					}
					return null;
				}
			}
		}
		return null;

	}

	/**
	 * Ends the drag: stops the edge scrolling, recycles the drag bitmap and
	 * shows the hidden view again
	 */
	private void endDrag() {
		// Both message types are cleared even when no drag is active, so no repost outlives the
		// gesture.
		handler.removeMessages(0);
		handler.removeMessages(1);
		if (dragActive) {
			dragActive = false;
			if (dragBitmap != null) {
				dragBitmap.recycle();
			}
			
			if (hiddenView != null) {
				hiddenView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Repaints the layer and looks up the target under the final point, filling location with
	 * target-relative coordinates.
	 */
	private boolean drop(float x, float y) {
		invalidate();
		final int[] coordinates = location;
		DropTarget dropTarget = findDropTarget((int) x, (int) y, coordinates);
		if (dropTarget != null) {
			if (dropTarget.acceptsDrop()) {
				return true;
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the drag image lands on top of them.
		super.dispatchDraw(canvas);

		if (!dragActive || dragBitmap == null) {
			return;
		}

		// The start time is taken on the first drawn frame, not when the animation was requested.
		if (animPhase == ANIM_PHASE_START) {
			animStart = SystemClock.uptimeMillis();
			animPhase = ANIM_PHASE_PLAYING;
		}

		if (animPhase == ANIM_PHASE_PLAYING) {
			// frame is elapsed time over animDuration; e.g. 150 ms of 300 ms gives 0.5, so
			// startScale 1 and endScale 0.5 give scale 0.75. Past 1 it is clamped and the phase
			// flips to STOPPED, so later frames use the plain draw.
			float frame = (float) (SystemClock.uptimeMillis() - animStart)
					/ animDuration;
			if (frame >= 1f)
				animPhase = ANIM_PHASE_STOPPED;
			float scale = startScale + (endScale - startScale)
					* Math.min(frame, 1.0f);

			switch (animType) {
			case SLIDING_NORMAL:
				Bitmap copyBit = dragBitmap;
				canvas.save();
				canvas.translate(downX + getScrollX() - originX - grabOffsetX,
						downY + getScrollY() - originY - grabOffsetY);
				// Shifts by half the shrinkage so the image scales about its center; e.g. a 100 px
				// wide bitmap at scale 0.8 moves right 10 px.
				canvas.translate(copyBit.getWidth() * (1 - scale) / 2.0f,
						copyBit.getHeight() * (1 - scale) / 2.0f);
				canvas.scale(scale, scale);
				canvas.drawBitmap(copyBit, 0, 0, bitmapPaint);
				canvas.restore();
				break;
			}
		} else {
			canvas.drawBitmap(dragBitmap, downX + getScrollX() - originX
					- grabOffsetX, downY + getScrollY() - originY
					- grabOffsetY, bitmapPaint);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is consumed while a drag is active, so none reach the children.
		return dragActive ? dragActive : super.dispatchKeyEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns dragActive, so the layer takes over the rest of the gesture only once a drag has
		// started.
		int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dropTarget = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// drop runs only when dragging is set; endDrag runs in either case.
			if (dragging) {
				drop(x, y);
				dragging = false;
			}
			endDrag();
			break;
		}

		return dragActive;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pending edge messages are cancelled on every touch event; a new one is posted below if
		// the finger is still in an edge band.
		handler.removeMessages(0);
		handler.removeMessages(1);
		if(!dragActive) {
			return false;
		}
		int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// near the top or bottom edge the handler keeps posting scroll messages
		if (dragActive && scrollEnabled && dragSource != null
				&& dragSource.canDrag()) {
			if (y < EDGE_WIDTH) {
				if (edgeScrollState == SLIDING_NONE) {
					Message msg = Message.obtain();
					msg.what = 0;
					// e.g. y = 30 gives arg1 = 90, the depth into the top band.
					msg.arg1 = (int) (EDGE_WIDTH - y);
					handler.sendMessageDelayed(msg, 20);
				}
			} else if (y > getHeight() - EDGE_WIDTH) {
				if (edgeScrollState == SLIDING_NONE) {
					Message msg = Message.obtain();
					msg.what = 1;
					// e.g. with height 800, y = 760 gives arg1 = 760 - 680 = 80.
					msg.arg1 = (int) (y - (getHeight() - EDGE_WIDTH));
					handler.sendMessageDelayed(msg, 20);
				}
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;

			// A press in any of the four edge bands sets SLIDING_NORMAL, which blocks scroll
			// messages until edgeScrollRunnable resets it after EDGE_DELAY ms.
			if (x < EDGE_WIDTH || x > getWidth() - EDGE_WIDTH
					|| y < EDGE_WIDTH || y > getHeight() - EDGE_WIDTH) {
				edgeScrollState = SLIDING_NORMAL;
				postDelayed(edgeScrollRunnable, EDGE_DELAY);
			} else {
				edgeScrollState = SLIDING_NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX();
			int scroolY = getScrollY();
			float startX = originX;
			float startY = originY;

			int moveGrabOffsetX = grabOffsetX;
			int moveGrabOffsetY = grabOffsetY;

			// jj and kk are the bitmap's top-left at the previous finger position, taken before
			// downX and downY are updated.
			int jj = (int) (scrollX + downX - startX - moveGrabOffsetX);
			int kk = (int) (scroolY + downY - startY - moveGrabOffsetY);

			Bitmap bitmap = this.dragBitmap;

			// Without an image, as in dispatchDraw, nothing is drawn and only the target is tracked.
			int bitmapW = bitmap == null ? 0 : bitmap.getWidth();
			int bitmapH = bitmap == null ? 0 : bitmap.getHeight();

			Rect rect = bitmapRect;

			// Padded by one pixel per side and unioned below with the new position, so one
			// invalidate repaints both the old and the new image area.
			rect.set(jj - 1, kk - 1, jj + bitmapW + 1, kk + bitmapH + 1);

			float currentX = x;
			float currentY = y;
			downX = currentX;
			downY = currentY;

			int tx = (int) (scrollX + currentX - startX - moveGrabOffsetX);
			int ty = (int) (scroolY + currentY - startY - moveGrabOffsetY);

			rect.union(tx - 1, ty - 1, tx + bitmapW + 1, ty + bitmapH + 1);

			centerPoint[0] = rect.centerX();
			centerPoint[1] = rect.centerY();

			final int[] location = this.location;
			// The target is looked up at the finger point, not at the bitmap's center.
			DropTarget dropTarget = findDropTarget((int) x, (int) y, location);

			moved = false;
			invalidate(rect);
			this.dropTarget = dropTarget;
			break;
		case MotionEvent.ACTION_UP:
			// Cancels the pending state reset so it cannot fire after the gesture ends, and resets
			// the state now, so the next drag may scroll at the edges.
			removeCallbacks(edgeScrollRunnable);
			edgeScrollState = SLIDING_NONE;
			if (dragging) {
				drop(x, y);
				dragging = false;
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Unlike ACTION_UP, this ends the drag without calling drop and leaves edgeScrollState
			// and the pending runnable untouched.
			endDrag();
			break;
		}
		return true;
	}

}
