/*
 * Checks that HelpActivity lists one row per line of a string array: help_content by default, or
 * the array whose id comes in the help_id extra. The test expects row 0 without an icon
 * background, row 1 with the domo_exit icon and a background, and row 2 without a drawable. It
 * also checks that the back button finishes the activity.
 */
package com.evrarel.eclean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    View row(HelpActivity activity, int position) {
        // Builds a fresh row from the adapter for each check.
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    @Test
    public void showsHelpLinesWithTheirIcons() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String[] lines = context.getResources().getStringArray(R.array.help_content);
        assertEquals(lines.length, activity.listView.getAdapter().getCount());
        assertEquals(lines[0], ((TextView) row(activity, 0).findViewById(R.id.help_item_content)).getText().toString());
        assertNull(row(activity, 0).findViewById(R.id.help_item_icon).getBackground());

        View marked = row(activity, 1);
        // Row 1's text is compared with literal English text, not with lines[1].
        assertEquals("Clean removes all app caches and history.", ((TextView) marked.findViewById(R.id.help_item_content)).getText().toString());
        // getCreatedFromResId names the drawable resource the icon was made from.
        assertEquals(R.drawable.domo_exit, shadowOf(((ImageView) marked.findViewById(R.id.help_item_icon)).getDrawable()).getCreatedFromResId());
        assertNotNull(marked.findViewById(R.id.help_item_icon).getBackground());
        assertNull(((ImageView) row(activity, 2).findViewById(R.id.help_item_icon)).getDrawable());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheArrayNamedByHelpId() {
        // The id of another array switches the content.
        Intent intent = new Intent(context, HelpActivity.class).putExtra("help_id", R.array.history_items);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ListAdapter adapter = activity.listView.getAdapter();
        // history_items has six entries, and the first is Clipboard.
        assertEquals(6, adapter.getCount());
        assertEquals("Clipboard", ((TextView) adapter.getView(0, null, activity.listView).findViewById(R.id.help_item_content)).getText().toString());
    }
}
