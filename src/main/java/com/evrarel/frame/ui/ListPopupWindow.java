/*
 * Shows an adapter's items in a PopupWindow beside an anchor view, opening on whichever side,
 * above or below, has more screen room. show() builds the PopupListView on first use, wrapping it
 * with the header when one is set, then sizes the window from the measured list and its widest
 * row, positions it and registers a broadcast receiver. dismiss() drops the list and content so
 * the next show() rebuilds them. The helper runnables and listeners read handler, listView,
 * popupWindow, showRunnable and maxVisibleItems directly. setAnchorView and setAdapter must be
 * called before show().
 */
package com.evrarel.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import com.evrarel.util.AppDrawableIds;
import com.evrarel.util.AppLayoutIds;
import com.evrarel.util.AppResIds;
import com.evrarel.util.AppUtils;

public class ListPopupWindow
  implements PopupWindow.OnDismissListener
{
  private ListAdapter adapter;
  private View anchorView;
  private Rect backgroundPadding = new Rect();
  private Context context;
  private PopupWindow.OnDismissListener dismissListener;
  private View header;
  /**
   * 0 places the header above the list and 1 places it below.
   */
  private int headerPosition = 0;
  Handler handler = new Handler();
  private boolean inputNotFocusable = false;
  private AdapterView.OnItemClickListener itemClickListener;
  private AdapterView.OnItemSelectedListener itemSelectedListener;
  private final PopupLayoutRunnable layoutRunnable;
  PopupListView listView;
  private int maxWidth;
  /**
   * Upper bound on attached children for PopupShowRunnable's re-show check; the default value lets
   * that check always pass.
   */
  int maxVisibleItems = Integer.MAX_VALUE;
  /**
   * Passed inverted to PopupListView, so a non-modal popup gets a list whose focus checks report
   * true.
   */
  private boolean modal;
  private BroadcastReceiver orientationReceiver = new OrientationChangeReceiver(this);
  private boolean outsideTouchDisabled = false;
  PopupWindow popupWindow;
  /**
   * When set, the next dismissal reopens the popup after a delay instead of notifying
   * dismissListener.
   */
  boolean pendingReset = false;
  Runnable resetRunnable;
  private final PopupScrollListener scrollListener;
  int selectedIndex = -1;
  final PopupShowRunnable showRunnable;
  private final PopupTouchListener touchListener;

  public ListPopupWindow(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ListPopupWindow(Context context, AttributeSet attrs, int defStyle)
  {
    this.scrollListener = new PopupScrollListener(this);
    this.touchListener = new PopupTouchListener(this);
    this.showRunnable = new PopupShowRunnable(this);
    this.layoutRunnable = new PopupLayoutRunnable(this);
    this.context = context;
    this.popupWindow = new PopupWindow(context, attrs, defStyle);
    // The popup needs the input method. PopupShowRunnable switches it to not needed before
    // re-showing.
    this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    Resources resources = this.context.getResources();
    // On a screen 1080 px wide this gives 540, so maxWidth is 540 unless the dimension resource is
    // larger.
    int halfScreenWidth = resources.getDisplayMetrics().widthPixels / 2;
    int minWidth = resources.getDimensionPixelSize(AppResIds.resId);
    this.maxWidth = Math.max(halfScreenWidth, minWidth);
  }

  /**
   * Returns the widest natural width among all adapter rows, measuring each with unspecified
   * specs; an empty adapter gives 0. One row view is handed back as the convert view while
   * consecutive items share a view type, and the FrameLayout only serves as the parent for
   * getView.
   */
  private int measureContentWidth(ListAdapter listAdapter)
  {
    int viewType = 0;
    FrameLayout parent = new FrameLayout(this.context);
    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int count = listAdapter.getCount();
    View itemView = null;
    int position = 0;
    int widest = 0;
    while (true)
    {
      if (position >= count)
        return widest;
      int itemType = listAdapter.getItemViewType(position);
      // a view can only be reused for an item of the same type
      if (itemType != viewType)
        itemView = null;
      viewType = itemType;
      itemView = listAdapter.getView(position, itemView, parent);
      itemView.measure(widthSpec, heightSpec);
      widest = Math.max(widest, itemView.getMeasuredWidth());
      position += 1;
    }
  }

  public final View getAnchorView()
  {
    return this.anchorView;
  }

  public final void setAnchorView(View view)
  {
    this.anchorView = view;
  }

  public final void setAdapter(ListAdapter listAdapter)
  {
    this.adapter = listAdapter;
  }

  public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
  {
    this.itemClickListener = listener;
  }

  public final void setOnDismissListener(PopupWindow.OnDismissListener listener)
  {
    this.dismissListener = listener;
  }

  public final void show()
  {
    if (this.popupWindow.isShowing())
      return;
    // The list and its content view are built only when none exists, which holds on first use and
    // after dismiss().
    if (this.listView == null)
    {
      Context popupContext = this.context;
      this.resetRunnable = new PopupResetRunnable(this);
      int listColor = Color.parseColor("#cc0969a2");
      this.listView = new PopupListView(popupContext, !this.modal);
      this.listView.setSelector(AppDrawableIds.drawableResId);
      this.listView.setBackgroundColor(listColor);
      this.listView.setDivider(null);
      this.listView.setFocusable(true);
      this.listView.setAdapter(this.adapter);
      this.listView.setFocusableInTouchMode(true);
      this.listView.setOnScrollListener(this.scrollListener);
      this.listView.setOnItemClickListener(this.itemClickListener);
      if (this.itemSelectedListener != null)
        this.listView.setOnItemSelectedListener(this.itemSelectedListener);
      this.listView.setOnItemSelectedListener(new PopupItemSelectedListener(this));
      ViewGroup contentView = this.listView;
      View headerView = this.header;
      if (headerView != null)
      {
        LinearLayout headerLayout = new LinearLayout(popupContext);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        switch (this.headerPosition)
        {
        case 0:
          headerLayout.addView(headerView);
          headerLayout.addView(contentView, listParams);
          break;
        case 1:
          headerLayout.addView(contentView, listParams);
          headerLayout.addView(headerView);
          break;
        default:
          break;
        }
        headerView.measure(View.MeasureSpec.makeMeasureSpec(-2, View.MeasureSpec.AT_MOST), 0);
        contentView = headerLayout;
      }
      this.popupWindow.setContentView(contentView);
    }
    Drawable background = this.popupWindow.getBackground();
    if (background != null)
      background.getPadding(this.backgroundPadding);
    View anchor = this.anchorView;
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    // All placement math below uses this rect in screen pixels.
    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    int left = anchorRect.left;
    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;
    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, displayMetrics);
    int spaceBelow = screenHeight - anchorRect.bottom;
    // open above the anchor when there is more room there than below it
    boolean showAbove = anchorRect.top > spaceBelow;
    // With screen height 1920 and an anchor spanning 1500 to 1600, 320 px remain below, so the
    // popup opens above with 1500 minus the 30 dp margin (90 px at density 3), giving 1410 px.
    int availableHeight = (showAbove ? anchorRect.top : screenHeight - anchorRect.bottom) - margin;
    this.popupWindow.setOnDismissListener(this);
    this.listView.setVerticalScrollBarEnabled(false);
    // PopupListView.onMeasure takes these raw pixel values as an unbounded width and a height cap,
    // so the measured height is limited to availableHeight.
    this.listView.measure(screenWidth, availableHeight);
    int listHeight = this.listView.getMeasuredHeight();
    int contentWidth = measureContentWidth(this.adapter);
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // The height is the list's measured height, cut to the available room; the width is the widest
    // row, cut to maxWidth.
    this.popupWindow.setHeight(Math.min(availableHeight, listHeight));
    this.popupWindow.setWidth(Math.min(contentWidth, this.maxWidth));
    int animationStyle = AppLayoutIds.primaryResId;
    if (showAbove)
      animationStyle = AppLayoutIds.secondaryResId;
    this.popupWindow.setAnimationStyle(animationStyle);
    int top = anchorRect.bottom;
    if (showAbove)
      top = anchorRect.top - this.popupWindow.getHeight();
    // The popup is right-aligned to the anchor when it would pass the screen's right edge and fits
    // left of the anchor's right side; otherwise it is centered on the anchor if that keeps its
    // left edge above zero, and else it keeps the anchor's left. With width 1080, an anchor from
    // 900 to 1000 and a 400 px popup, left becomes 600.
    if ((anchorRect.left + this.popupWindow.getWidth() > screenWidth) && (anchorRect.right > this.popupWindow.getWidth()))
      left = anchorRect.right - this.popupWindow.getWidth();
    else if (anchorRect.centerX() > this.popupWindow.getWidth() / 2)
      left = anchorRect.left + anchorRect.width() / 2 - this.popupWindow.getWidth() / 2;
    this.popupWindow.setTouchInterceptor(this.touchListener);
    // Outside touches reach the window only while both flags are false, and PopupTouchListener
    // needs them in order to see ACTION_OUTSIDE.
    boolean outsideTouchable = (!this.inputNotFocusable) && (!this.outsideTouchDisabled);
    this.popupWindow.setOutsideTouchable(outsideTouchable);
    // Clears any selection before the window appears.
    this.listView.setSelection(-1);
    // No gravity, with absolute screen coordinates taken from the anchor rect.
    this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    // Sets touchActive and requests layout; non-modal popups repeat this once more from the
    // handler after show returns.
    if ((!this.modal) || (this.listView.isInTouchMode()))
      requestListLayout();
    if (!this.modal)
      this.handler.post(this.layoutRunnable);
    // Registered once per show, because show() returns early while showing. onDismiss()
    // unregisters it, however the popup closes.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.evrarel.frame.action.ACTION_SCREEN_ORINET_CHANGED");
    this.context.registerReceiver(this.orientationReceiver, filter);
  }

  /**
   * Closes the popup and discards its list so the next show() rebuilds it. The header is detached
   * from its wrapper because a view that still has a parent cannot be added to the new
   * LinearLayout that show() builds, and any pending showRunnable is removed so it cannot reopen
   * the popup.
   */
  public final void dismiss()
  {
    AppUtils.unregisterSafely(this.context, this.orientationReceiver);
    this.popupWindow.dismiss();
    if (this.header != null)
    {
      ViewParent parent = this.header.getParent();
      if ((parent instanceof ViewGroup))
        ((ViewGroup)parent).removeView(this.header);
    }
    this.popupWindow.setContentView(null);
    this.listView = null;
    this.handler.removeCallbacks(this.showRunnable);
  }

  /**
   * Marks the list as touch-active, which PopupListView's isInTouchMode reads when its flag is
   * set, and asks it to lay out again; it does nothing once dismiss() has cleared the list.
   */
  public final void requestListLayout()
  {
    PopupListView list = this.listView;
    if (list != null)
    {
      list.touchActive = true;
      list.requestLayout();
    }
  }

  /**
   * With pendingReset set, the flag is cleared and the popup reopens 200 ms later instead of
   * notifying dismissListener; otherwise the dismissal is forwarded only when a listener is set.
   */
  @Override
  public void onDismiss()
  {
    AppUtils.unregisterSafely(this.context, this.orientationReceiver);
    if (this.pendingReset)
    {
      this.pendingReset = false;
      PopupDelayedShowRunnable delayedShow = new PopupDelayedShowRunnable(this);
      this.handler.postDelayed(delayedShow, 200L);
    }
    else if (this.dismissListener != null)
    {
      this.dismissListener.onDismiss();
    }
  }
}
