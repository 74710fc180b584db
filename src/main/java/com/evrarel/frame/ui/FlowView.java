package com.evrarel.frame.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import com.evrarel.util.AppStyleables;

/**
 * <code><pre>
 * CLASS:
 *  Implements a gallery-like widget using a adapter to pull the individual
 *  views to display, one page at a time.
 *
 * </pre></code>
 */
public class FlowView extends AdapterView<Adapter> {
    /**
     * Default divider width when the attribute is absent.
     */
    private static final int ITEM_GAP = 0;

    /** Velocity tracking object */
    private VelocityTracker velocityTracker;

    /** Max fling velocity */
    private int maxFlingVelocity;

    /** Scroller used for flinging */
    private Scroller scroller;

    /** Whether the initial scroll offset still has to be applied */
    private boolean firstLayout = true;

    /** Selected position before the last position change */
    private int previousPosition = -1;

    /** Page a running smooth scroll is heading to */
    private int targetPosition = -1;

    /** Are we engaged in a touch event? */
    private int touchState = TOUCH_STATE_RESTING;

    // Gives no scroll
    private static final int TOUCH_STATE_RESTING = 0;

    // Scroll along the X-axis
    private static final int TOUCH_STATE_SCROLLING = 1;

    /** On touch x */
    private float touchX;

    /** Used for touch slop */
    private int touchSlop;

    /** Used to ignore motion events while we're animating */
    private boolean touchEnabled = true;

    private int dividerWidth = ITEM_GAP, dividerColor = 0;

    /** Width from the last measure pass */
    private int measuredWidth = 0;

    /** Screen orientation when layout was created */
    private int orientation = -1;

    /** Currently selected page */
    int selectedPosition;

    /** Offset from current to selected position */
    private int pendingOffset;

    /** Saved selected position during an adapter change */
    int savedSelection = 0;

    Adapter adapter;
    private FlowDataObserver dataSetObserver;
    private ReorderCallback selectionListener;
    private FlowCallback flowListener;
    private ItemCallback pageChangeListener;

    /** Re-applies the adapter once the layout after an orientation change is done */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new FlowLayoutListener(this);

    /**
     * Constructor.
     */
    public FlowView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.attrsTail);
        // Index 0 of attrsTail is read as the divider width and index 1 as its colour. The array
        // order must match.
        dividerWidth = a.getDimensionPixelSize(0, ITEM_GAP);
        dividerColor = a.getColor(1, 0);
        a.recycle();

        // Set scroller and multi-touch tester for later use
        scroller = new Scroller(getContext());
        
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Calculate the width scroll start for show in particular page
     * 
     * @param page Page number to view
     * @return Where we scroll to
     */
    private int pageToScrollX(final int page) {
    	// Before the first layout getWidth() is 0, so the width from onMeasure is used. Example:
    	// width 480, divider 2, page 3 gives 3 * 482 = 1446.
    	final int width = getWidth() == 0 ? measuredWidth : getWidth();
    	return width * page + dividerWidth * page;
    }

    /**
     * Snap to nearest page based on current scrollX position
     */
    private void snapToNearestPage() {
        int width = this.getWidth();
        final int scrollX = this.getScrollX();
        // Rounds to the nearest page using half a page and its divider. Example: width 480,
        // divider 2, scrollX 250 gives (250 + 241) / 482 = page 1.
        final int page = (scrollX + (width + dividerWidth) / 2) / (width + dividerWidth);
        smoothScrollToPage(page);
    }

    /**
     * Instantly move to particular page
     * 
     * @param whichPage Page we should be on
     * @param now Invalidate immediately instead of posting the invalidation
     */
    private void moveToPage(final int whichPage, boolean now) {
        // Clamped to the existing children. With no children it becomes 0.
        selectedPosition = Math.max(0, Math.min(whichPage, this.getChildCount() - 1));
        
        final int currentX = scroller.getCurrX();
        final int currentY = scroller.getCurrY();

        final int newX = pageToScrollX(selectedPosition) - currentX;

        // A zero-duration scroll, so the next computeScroll jumps straight to the page.
        scroller.startScroll(currentX, currentY, newX, 0, 0);
        if (newX == 0) {
            // The scroller does not move when already in place, so the scroll callback is fired
            // directly.
            onScrollChanged(currentX+newX, currentY, currentX+newX, currentY);
        }
        if (now) {
            this.invalidate();
        } else {
            // postInvalidate can also be called off the UI thread.
            this.postInvalidate();
        }
    }

    /**
     * Start a smooth scroll to a page
     * 
     * @param page Page to view
     */
    private void smoothScrollToPage(final int page) {
        // Recorded even when the request below is ignored because a scroll is still running.
        pendingOffset = page - selectedPosition;

        if (scroller.isFinished()) {
            final int whichPage = Math.min(Math.max(0, page), this.getChildCount() - 1);
            targetPosition = whichPage;
            // Touch stays off until computeScroll sees this scroll finish.
            touchEnabled = false;
            
            final int newX = pageToScrollX(whichPage) - getScrollX();
            final int distance = Math.abs(newX);
            // One millisecond per pixel of travel, capped at 1000. Example: 482 px takes 482 ms.
            final int duration = Math.min(distance, 1000);
    
            scroller.startScroll(getScrollX(), 0, newX, 0, duration);
    
            this.invalidate();
        }
    }

    /**
     * View associated with position
     * 
     * @param position Position we want to view
     */
    final View makeAndAddView(final int position) {
        View view;
        // No convertView is passed, so every item gets a fresh view.
        view = adapter.getView(position, null, this);

        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT, 0);
        }
        // Appended without requesting a layout. Child index therefore equals adapter position.
        this.addViewInLayout(view, -1, p, true);
        return view;
    }
    
    @Override
    public void computeScroll() {
    	if (scroller.computeScrollOffset()) {
    		// We're still scrolling
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            this.postInvalidate();
    	} else if (targetPosition != -1) {
    		// Done scrolling
            previousPosition = selectedPosition;
            // Commits the page only once the scroller is finished and a target exists. Resetting
            // targetPosition makes this run once per scroll.
            selectedPosition = Math.max(0, Math.min(targetPosition, this.getChildCount() - 1));
            targetPosition = -1;

            final int offset = pendingOffset;
            touchEnabled = true;

            if (offset != 0) {
                // After a page change, relays out and pins scrollX exactly to the new page.
                requestLayout();

                moveToPage(selectedPosition, true);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	// Draw the divider line
        if (dividerWidth > 0) 
        {
        	final Paint p = new Paint();
        	p.setAntiAlias(true);
        	p.setColor(dividerColor);
        	final int width = this.getWidth();
        	final int height = this.getHeight();
        	for (int i=1; i<getChildCount(); i++) {
        		// Assumes every page is as wide as the view. With width 480 and divider 2, the
        		// first divider spans 480 to 482.
        		final int right = i*(width+dividerWidth);
        		final int left = right-dividerWidth;
        		final Rect bounds = new Rect(left, 0, right, height);
        		canvas.drawRect(bounds, p);
        	}
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
    	super.dispatchTouchEvent(ev);
        // Always claims the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public View getSelectedView() {
	    return getChildAt(selectedPosition);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
		if (newConfig.orientation != orientation) 
		{
			orientation = newConfig.orientation;
			// layoutListener re-applies the adapter once layout in the new orientation has
			// completed.
			getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
    	boolean handled = false;

        if (getChildCount() == 0 || !touchEnabled) {
            return false;
        }
        
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) 
        {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) scroller.abortAnimation();
            touchX = x;
            touchState = scroller.isFinished() ? TOUCH_STATE_RESTING : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
        	// touchX only advances once scrolling starts, so the slop is measured from the down
        	// point.
        	final int xDiff = (int) Math.abs(x - touchX);
        	final boolean xMoved = (xDiff > touchSlop);

            if (xMoved) {
                touchState = TOUCH_STATE_SCROLLING;
            }

            if (touchState == TOUCH_STATE_SCROLLING) {
            	final int delta = (int)(touchX - x);
                touchX = x;

                final int rightLimit = getChildAt(this.getChildCount() - 1).getRight();
                final int leftLimit = 0;
                // Keeps scrollX between 0 and the right edge of the last page minus the width.
                // With 3 pages of 480 and divider 2, that is 0 to 964.
                final int rightDelta = rightLimit - getScrollX() - getWidth();
                
                if (delta < 0) {
                	// Left
                	if (getScrollX() > leftLimit) { 
                		scrollBy(Math.max(-getScrollX(), delta), 0); }
                } else if (delta > 0) {
                	// Right
                    if (rightDelta > 0) { scrollBy(Math.min(rightDelta, delta), 0); }
                }
                // Returning true from here on steals the gesture from the children.
                handled = true;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (touchState == TOUCH_STATE_SCROLLING) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in px per second, capped at the platform maximum. A positive value
                // means the finger moved right, which selects the previous page.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > 1000 && selectedPosition > 0) {
                	// Fling fast enough to the left
                    smoothScrollToPage(selectedPosition - 1);
                } else if (velocityX < -1000 && selectedPosition < getChildCount() - 1) {
                    // Fling fast enough to the right
                    smoothScrollToPage(selectedPosition + 1);
                } else {
                    // Snap to the nearest page
                    snapToNearestPage();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
            }

            touchState = TOUCH_STATE_RESTING;
            break;

        case MotionEvent.ACTION_CANCEL:
            touchState = TOUCH_STATE_RESTING;
            break;
        }

        return handled;
    }
    
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        
    	final int childCount = getChildCount();
        int left = 0;

        for (int i = 0; i < childCount; i++) {
        	final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                // GONE children take no horizontal space.
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += (childWidth + dividerWidth);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Every child receives these same specs, so each page is exactly the size of this view.
        // Edit mode is exempt.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as the workspace
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (firstLayout) {
        	// Applies the initial page offset once, through a zero-duration scroll.
        	final int newX = pageToScrollX(selectedPosition);
            scroller.startScroll(0, 0, newX, 0, 0);
            firstLayout = false;
        }
    }
    
    @Override
    protected void onScrollChanged(int left, int top, int oldl, int oldt) 
    {
    	super.onScrollChanged(left, top, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) 
    {
        if (getChildCount() == 0 || !touchEnabled) {
            return false;
        }
        
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) 
        {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) scroller.abortAnimation();
            touchX = x;
            touchState = (scroller.isFinished()) ? TOUCH_STATE_RESTING : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
        	final int xDiff = (int) Math.abs(x - touchX);
        	final boolean xMoved = (xDiff > touchSlop);

            if (xMoved) {
                touchState = TOUCH_STATE_SCROLLING;
            }

            if (touchState == TOUCH_STATE_SCROLLING) {
            	final int delta = (int)(touchX - x);
                touchX = x;

                final int rightLimit = getChildAt(this.getChildCount() - 1).getRight();
                final int leftLimit = 0;
                final int rightDelta = rightLimit - getScrollX() - getWidth();
                
                if (delta < 0) {
                	// Left
                	if (getScrollX() > leftLimit) { 
                		scrollBy(Math.max(-getScrollX(), delta), 0); }
                } else if (delta > 0) {
                	// Right
                    if (rightDelta > 0) { scrollBy(Math.min(rightDelta, delta), 0); }
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            if (touchState == TOUCH_STATE_SCROLLING) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > 1000 && selectedPosition > 0) {
                	// Fling fast enough to the left
                    smoothScrollToPage(selectedPosition - 1);
                } else if (velocityX < -1000 && selectedPosition < getChildCount() - 1) {
                    // Fling fast enough to the right
                    smoothScrollToPage(selectedPosition + 1);
                } else {
                    // Snap to the nearest page
                    snapToNearestPage();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
            }

            touchState = TOUCH_STATE_RESTING;
            break;

        case MotionEvent.ACTION_CANCEL:
            // Unlike the intercept path, a cancelled drag snaps back onto a page.
            snapToNearestPage();
            touchState = TOUCH_STATE_RESTING;
            
            break;
        }

        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) 
    {
        // Remove our data set observer
        if (this.adapter != null) {
            // Detach from the old adapter before replacing it.
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }

        this.adapter = adapter;

        // Create observers, add listeners, etc...
        if (this.adapter != null) {
            this.dataSetObserver = new FlowDataObserver(this);
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }

        // Remove all views; nothing more to show without items
        this.removeAllViewsInLayout();
        if (this.adapter == null || this.adapter.getCount() == 0) {
            invalidate();
            return;
        }

        // Add one view per adapter item
        // Builds one child per item up front. There is no recycling.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            makeAndAddView(i);
        }

        // Restores the saved page after rebuilding.
        setSelection(savedSelection);
    }
    
    @Override
    public void setSelection(int position) {
        previousPosition = selectedPosition;
        // Cancels any running scroll so computeScroll will not commit a stale target, and lets
        // touches in again, as computeScroll would have at the scroll's end.
        targetPosition = -1;
        scroller.forceFinished(true);
        touchEnabled = true;
        
        if (adapter != null) {
            // With an empty adapter this yields -1, which moveToPage then clamps to 0.
            position = Math.min(Math.max(position, 0), adapter.getCount() - 1);
            requestLayout();
            moveToPage(position, false);
        }
    }

}
