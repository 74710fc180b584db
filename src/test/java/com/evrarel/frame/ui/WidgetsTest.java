/*
 * Exercises the frame widgets under Robolectric by sending synthetic touch, key and broadcast
 * events and advancing the main looper by hand. drag and settle are the shared drivers: drag sends
 * one gesture, and settle lets FlowView's scrolling finish. Each test builds its widget on the
 * activity field, then checks layout geometry, selection, drag state or popup visibility after the
 * events.
 */
package com.evrarel.frame.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrarel.eclean.R;
import com.evrarel.util.AppLayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh, fully set-up
     * activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static String[] items(int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) items[i] = "Item " + i;
        return items;
    }

    /**
     * The caller passes the gesture's downTime to every event so that views read the events as one
     * gesture; metaState is 0.
     */
    static MotionEvent touch(long downTime, long time, int action, float x, float y) {
        return MotionEvent.obtain(downTime, time, action, x, y, 0);
    }

    /** A horizontal drag from fromX to toX, taking the given time. */
    static void drag(View view, float fromX, float toX, long millis) {
        // Sends a DOWN, four evenly spaced MOVEs and an UP at toX. For example, drag(flow, 100,
        // 400, 2000) moves through x 175, 250, 325 and 400 every 500 ms, which is slow, while
        // drag(flow, 300, 200, 40) is a 100 px flick.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, fromX, 100));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(touch(t, t + millis * i / 4, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100));
        }
        view.dispatchTouchEvent(touch(t, t + millis, MotionEvent.ACTION_UP, toX, 100));
    }

    /**
     * Forty rounds of 50 ms give 2 s of virtual time, and computeScroll is called directly because
     * nothing draws to trigger it.
     */
    static void settle(FlowView flow) {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            flow.computeScroll();
        }
    }

    @Test
    public void flowViewPagesSideBySide() throws Exception {
        // The 4 px divider puts a gap between pages, so page 1 starts at 480 + 4 = 484.
        FlowView flow = new FlowView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.flowDividerWidth, "4px").build());
        // The items are copied into an ArrayList because an ArrayAdapter built on a plain array
        // cannot grow, and the later adapter.add needs it to.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of(items(3))));
        flow.setAdapter(adapter);
        activity.setContentView(flow, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(3, flow.getChildCount());
        assertEquals(480, flow.getChildAt(0).getWidth());
        assertEquals(484, flow.getChildAt(1).getLeft());

        // Position 9 is out of range and is expected to clamp to the last page, 2, at scrollX 2 ×
        // 484 = 968.
        flow.setSelection(9);
        settle(flow);
        assertEquals(2, flow.getSelectedItemPosition());
        assertSame(flow.getChildAt(2), flow.getSelectedView());
        assertEquals(968, flow.getScrollX());

        // A slow 300 px drag to the right is expected to go back one page, to position 1 at 484.
        drag(flow, 100, 400, 2000);
        settle(flow);
        assertEquals(1, flow.getSelectedItemPosition());
        assertEquals(484, flow.getScrollX());
        // A 100 px leftward flick in 40 ms is expected to advance a page despite its short
        // distance.
        drag(flow, 300, 200, 40);
        settle(flow);
        assertEquals(2, flow.getSelectedItemPosition());

        // The adapter change is expected to rebuild the pages: four children, with the selection
        // reset to 0.
        adapter.add("Item 3");
        settle(flow);
        assertEquals(4, flow.getChildCount());
        assertEquals(0, flow.getSelectedItemPosition());

        // A selection made while a page scroll runs leaves the view taking touches.
        drag(flow, 300, 200, 40);
        flow.setSelection(0);
        settle(flow);
        // Although setSelection(0) arrived while the flick's scroll was still running, this next
        // flick must still move the view from 0 to 1.
        drag(flow, 300, 200, 40);
        settle(flow);
        assertEquals(1, flow.getSelectedItemPosition());

        // Switching to an empty adapter must remove every page.
        flow.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        assertEquals(0, flow.getChildCount());
    }

    @Test
    public void draggableListViewCarriesAPreviewOfTheRow() throws Exception {
        DraggableListView list = new DraggableListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items(40)));
        // The touches at x = 50 fall between these two values, and the later touch at x = 300 lies
        // beyond them.
        list.dragPositions = new int[] {0, 100};
        // An anonymous Reorderable that overrides nothing is enough to enable dragging.
        list.setDragHandler(new Reorderable() {});
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        int rowHeight = list.getChildAt(0).getHeight();

        long t = SystemClock.uptimeMillis();
        // A DOWN inside the strip at 1.5 row heights starts a drag on row 1 at once, with no long
        // press.
        list.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 50, rowHeight + rowHeight / 2));
        assertNotNull(list.dragTracker);
        assertEquals(1, list.draggedPosition);
        // Once the row is moving, its slot is expected to collapse to a height of 1 px while the
        // tracker carries a preview of it.
        list.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_MOVE, 50, rowHeight * 3));
        assertEquals(1, list.getChildAt(1).getLayoutParams().height);
        // Holding near the bottom edge of the 800 px list for five 20 ms steps should make it
        // auto-scroll. The assertion accepts either a later first row or a top row pushed partly
        // off screen.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(touch(t, t + 50 + i * 20, MotionEvent.ACTION_MOVE, 50, 790));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
        // UP ends the drag: the tracker is cleared and every row returns to WRAP_CONTENT.
        list.dispatchTouchEvent(touch(t, t + 200, MotionEvent.ACTION_UP, 50, 790));
        assertNull(list.dragTracker);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getChildAt(i).getLayoutParams().height);
        }

        // A long press outside the strip starts a drag too.
        t = SystemClock.uptimeMillis();
        // This touch at x = 300 is outside the strip, so only the one second of idling, long
        // enough for a long press, can start the drag.
        list.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 300, rowHeight / 2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(list.dragTracker);
    }

    @Test
    public void listPopupWindowShowsUnderItsAnchorAndResetsOnRotation() throws Exception {
        Button anchor = new Button(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(anchor, new LinearLayout.LayoutParams(200, 60));
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ListPopupWindow popup = new ListPopupWindow(activity, null);
        int[] dismissed = {0};
        int[] clicked = {-1};
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items(3)));
        popup.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        popup.setOnDismissListener(() -> dismissed[0]++);
        popup.show();
        // Reads the widget's own PopupWindow field directly so the test can check it.
        PopupWindow window = popup.popupWindow;
        assertTrue(window.isShowing());
        assertEquals(AppLayoutIds.primaryResId, window.getAnimationStyle());
        // The popup width must stay positive and at most the larger of half the screen width and
        // the domo_popup_width dimension.
        int maxWidth = Math.max(activity.getResources().getDisplayMetrics().widthPixels / 2, activity.getResources().getDimensionPixelSize(R.dimen.domo_popup_width));
        assertTrue(window.getWidth() > 0 && window.getWidth() <= maxWidth);
        popup.listView.performItemClick(null, 2, 2);
        assertEquals(2, clicked[0]);

        // The broadcast should hide the popup and show it again within 300 ms without reporting a
        // dismissal.
        activity.sendBroadcast(new Intent("com.evrarel.frame.action.ACTION_SCREEN_ORINET_CHANGED"));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertFalse(window.isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(window.isShowing());
        assertEquals(0, dismissed[0]);

        long t = SystemClock.uptimeMillis();
        // A touch outside the window dismisses it and calls the listener once.
        window.getContentView().getRootView().dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0));
        assertFalse(window.isShowing());
        assertEquals(1, dismissed[0]);
        // Closed by the back key, the popup stops listening too.
        popup.show();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View root = window.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isShowing());
        assertEquals(2, dismissed[0]);
        // After the back-key dismissal no receiver for the action remains registered, so the next
        // broadcast must not reopen the popup.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.evrarel.frame.action.ACTION_SCREEN_ORINET_CHANGED")).isEmpty());
        activity.sendBroadcast(new Intent("com.evrarel.frame.action.ACTION_SCREEN_ORINET_CHANGED"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(window.isShowing());
    }

    @Test
    public void listMenuItemViewFindsItsChildrenAndDrawsPressed() throws Exception {
        ListMenuItemView item = new ListMenuItemView(activity, null);
        ImageView icon = new ImageView(activity);
        icon.setId(android.R.id.icon);
        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setText("Title");
        item.addView(icon);
        item.addView(title);
        // Called by hand because the children were added in code rather than inflated; the item is
        // expected to find them here by the android.R.id icon and title ids.
        item.onFinishInflate();
        // Drawing must run onDraw in the pressed state; the draw call only has to complete without
        // throwing.
        item.setWillNotDraw(false);
        item.setPressed(true);
        item.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 200, 40);
        item.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        assertSame(icon, field(item, "iconView"));
        assertSame(title, field(item, "titleView"));
    }

    /**
     * getDeclaredField searches only the exact runtime class, so the named field must be declared
     * on ListMenuItemView itself.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
