/*
 * Checks the on/off switch view. A fresh one has a maximum of 20, a background and a thumb, and a
 * touch released right or left of the middle snaps progress to 20 or 0 and sets checked to match.
 */
package com.evrarel.eframe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoMoSwitcherTest {
    /**
     * Sends down, a 1-pixel move and up, 50 ms apart and all at height 10, so the view sees a
     * short drag ending at x + 1.
     */
    static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, 10, 0));
    }

    @Test
    public void releasedItSnapsOffOrOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoMoSwitcher switcher = new DoMoSwitcher(activity, null);
        assertEquals(20, switcher.getMax());
        assertNotNull(switcher.getBackground());
        assertNotNull(switcher.getThumb());
        // With padding cleared and a width of 200, x 150 lies in the right half and x 90 in the
        // left.
        switcher.setPadding(0, 0, 0, 0);
        switcher.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        switcher.layout(0, 0, 200, 30);

        tap(switcher, 150);
        assertEquals(20, switcher.getProgress());
        assertTrue(switcher.checked);
        tap(switcher, 90);
        assertEquals(0, switcher.getProgress());
        assertFalse(switcher.checked);
    }
}
