/*
 * Checks how DragLayer routes touches and keys with and without a drag, inside a Robolectric
 * activity. Without a drag the layer intercepts nothing, a down-up tap reaches a child button's
 * click listener and key events come back unhandled. With dragActive set, the layer consumes
 * touches and keys, and the release ends the drag.
 */
package com.evrarel.dragdrop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.evrarel.eclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragLayerTest {
    @Test
    public void withoutADragTouchesReachTheChildrenAndKeysPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with the overlay and stroke colour attributes, so the styled three-argument
        // constructor is exercised.
        DragLayer layer = new DragLayer(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dragOverlayColor, "#8000FF00").addAttribute(R.attr.dragStrokeColor, "#FF0000FF").build(), 0);
        Button child = new Button(activity);
        boolean[] clicked = {false};
        child.setOnClickListener(v -> clicked[0] = true);
        layer.addView(child, new ViewGroup.LayoutParams(200, 100));
        activity.setContentView(layer);
        // Lays out the views so the child has its 200 by 100 bounds before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        // The point 50,50 lies inside the child's 200 by 100 area.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0);
        assertFalse(layer.onInterceptTouchEvent(down));
        layer.dispatchTouchEvent(down);
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The click is posted through the main looper, so the looper has to idle before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertFalse(layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void aDragWithoutAnImageFollowsTheFingerUntilRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragLayer layer = new DragLayer(activity, null);
        activity.setContentView(layer);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the field directly starts a drag without any drag image.
        layer.dragActive = true;

        long t = SystemClock.uptimeMillis();
        assertTrue(layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0)));
        // During a drag even a key press is reported as handled.
        assertTrue(layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 220, 320, 0)));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 220, 320, 0));
        // The ACTION_UP ends the drag.
        assertFalse(layer.dragActive);
    }
}
