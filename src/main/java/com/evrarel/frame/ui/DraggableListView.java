/*
 * Lets the user drag list rows: touches go first to a GestureDetector, and a long-click listener
 * is installed with this view. While both a DragPreview and a Reorderable are set, each down or
 * move event updates the preview and collapses the dragged row. It also auto-scrolls when the
 * finger nears the top or bottom. Up or cancel drops the preview and restores every row's height.
 * Otherwise events fall through to normal ListView handling.
 */
package com.evrarel.frame.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class DraggableListView extends ListView
{
    private GestureDetector gestureDetector;
    public int[] dragPositions = null;
    private Reorderable dragHandler;
    
    /**
     * Non-null only while a drag runs; ACTION_UP or ACTION_CANCEL clears it to null.
     */
    DragPreview dragTracker;
    int touchSlop;
    
    /**
     * Last drop position taken from the preview; the rows are relaid out only when this changes.
     */
    int dragPosition;
    /**
     * Adapter position of the row being dragged, turned into a child index by subtracting the
     * first visible position.
     */
    int draggedPosition;

    /**
     * Both zones start at 0 and keep their values between drags. The top zone becomes a third of
     * the height only once the pointer reaches that line, so no upward scroll happens before then.
     */
    int topScrollZone;
    int bottomScrollZone;
    
    public DraggableListView(Context context, AttributeSet attrs) {
    	this(context, attrs, android.R.attr.listViewStyle);
    }
    
    public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new DragGestureListener(this));
        setOnItemLongClickListener(new DragLongClickListener(this));
    }

    /**
     * The caller's Reorderable; drag moves and the release run only while it is set.
     */
    public void setDragHandler(Reorderable handler) {
        dragHandler = handler;
    }

    /**
     * Returns the adapter position of the child under the given y coordinate,
     * -2 when y lies below the last child, -1 when no child matches,
     * or the first visible position for a negative y.
     */
    static int positionAtY(DraggableListView view, int y) {
        if (y >= 0) {
            Rect hitRect = new Rect();
            int childCount = view.getChildCount();
            for (int i = 0; i < childCount; i++) {
                view.getChildAt(i).getHitRect(hitRect);
                if (hitRect.contains(0, y)) {
                    return i + view.getFirstVisiblePosition();
                }
            }
            // After the loop, hitRect still holds the last child's bounds. With no children it
            // stays empty, so right > 0 fails and the result is -1.
            return hitRect.left <= 0 && hitRect.right > 0 && y >= hitRect.bottom ? -2 : -1;
        }
        return view.getFirstVisiblePosition();
    }
    
    public boolean onTouchEvent(MotionEvent ev) {
    	//gestureDetector consumed touch events
        if (gestureDetector.onTouchEvent(ev)) {
        	return true;
        }
        
        if (dragTracker != null && dragHandler != null) {
            int action = ev.getAction();
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int xPos = (int) ev.getX(), yPos = (int) ev.getY();
                dragTracker.updatePosition(xPos, yPos);

                int dropPos = dragTracker.getDropPosition();
                if (dropPos != -1) {
                	//元素进入交换状态
                    if (action == MotionEvent.ACTION_DOWN || dropPos != dragPosition) {
                        dragPosition = dropPos;
                        
                        // 移动其他view（使有gap），以形成交换
                        View draggedHolder = getChildAt(draggedPosition - getFirstVisiblePosition());
                        for(int j=0;;j++) {
                            View currView = getChildAt(j);
                            if(currView == null) {
                                break;
                            }
                            ViewGroup.LayoutParams layoutBounds = currView.getLayoutParams();
                            // The dragged row shrinks to 1 pixel. Every other row goes back to
                            // WRAP_CONTENT, so a row collapsed on an earlier step regains its
                            // size.
                            layoutBounds.height = currView.equals(draggedHolder) ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT;
                            currView.setLayoutParams(layoutBounds);
                        }
                    }
                    
                    // 判断是否拖动超出边界，用以控制移动是否滚动
                    int viewHeight = getHeight();
                    if (yPos >= viewHeight/3)
                        topScrollZone = viewHeight/3;
                    if (yPos <= 2*viewHeight/3)
                        bottomScrollZone = 2 * viewHeight / 3;

                    // 控制移动时的滚动速率
                    int scrollSpeed = 0;
                    if (yPos > bottomScrollZone) {
                        // Example with height 900: the zones are 300 and 600. y 800 is past
                        // (600+900)/2 = 750 and gives 16; y 700 gives 4; y 100, below 150, gives
                        // -16.
                        scrollSpeed = (yPos > (bottomScrollZone + viewHeight) / 2) ? 16 : 4;
                    } else if (yPos < topScrollZone) {
                        scrollSpeed = (yPos < topScrollZone/2) ? -16 : -4;
                    }
                    
                    // 滚动view至移动的位置
                    if (scrollSpeed != 0) {
                        int pos = pointToPosition(0, viewHeight / 2);
                        if (pos == ListView.INVALID_POSITION) {
                            // The middle point may fall in a divider gap, so a point a little
                            // lower is tried.
                            pos = pointToPosition(0, viewHeight / 2 + getDividerHeight() + 64);
                        }
                        // An invalid position gives a negative index; getChildAt then returns null
                        // and the scroll is skipped.
                        View currView = getChildAt(pos - getFirstVisiblePosition());
                        if (currView != null) {
                            // Moving that row's top up by the speed scrolls the list down for
                            // positive speeds and up for negative ones.
                            setSelectionFromTop(pos, currView.getTop() - scrollSpeed);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTracker.clear();
                dragTracker = null;
                // Remove height changes for all items
                for(int j=0;;j++) {
                    View currView = getChildAt(j);
                    if(currView == null) {
                        // 重新布局后再次获取
                    	this.layoutChildren();
                        currView = getChildAt(j);
                        if(currView == null) {
                            break;
                        }
                    }
                    ViewGroup.LayoutParams layoutBounds = currView.getLayoutParams();
                    layoutBounds.height = LayoutParams.WRAP_CONTENT;
                    currView.setLayoutParams(layoutBounds);
                }
            }
            // All events are consumed during a drag, so the ListView never scrolls or clicks under
            // it.
            return true;
        }

        //no drag necessary, handle as usual
        return super.onTouchEvent(ev);
    }
}
