/*
 * Tests the cache cleaning screen with packages added to Robolectric's package manager. The list
 * holds the packages that have cache, largest first, and a row click opens that app's system
 * details. Cleaning frees storage, sends a broadcast and reloads the list. An empty result shows a
 * notice that closes the screen, and the menu's help row opens the cache help. open() builds
 * CacheActivity and waits until its CacheCleanPage has a list.
 */
package com.evrarel.eclean;

import com.evrarel.FreeStorageRecorder;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeStorageRecorder.class)
public class CacheActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    CacheCleanPage open() throws Exception {
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        CacheCleanPage page = (CacheCleanPage) activity.frame;
        // cacheList stays null until the background load ends.
        idleUntil(() -> page.cacheList != null);
        // A further 20 ms of idling runs the work posted after cacheList is set.
        idleFor(20);
        return page;
    }

    String name(CacheCleanPage page, int position) {
        // Builds a fresh row from the adapter instead of reading on-screen children.
        View row = page.listView.getAdapter().getView(position, null, page.listView);
        return ((TextView) row.findViewById(R.id.list_item_name)).getText().toString();
    }

    @Test
    public void listsCachesLargestFirstAndOpensDetails() throws Exception {
        addPackage("com.example.big", 0, 0, 0, 3000000);
        addPackage("com.example.beta", 0, 0, 0, 1000);
        addPackage("com.example.alpha", 0, 0, 0, 1000);
        addPackage("com.example.none", 0, 0, 0, 0);
        // Robolectric gives every package stats; without them the size query fails, as for a package removed while the list loads.
        addPackage("com.example.gone", 0, 0, 0, 0);
        // Reaches the shadow's static packageStatsMap by reflection to drop one package's stats.
        Field stats = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
        stats.setAccessible(true);
        ((Map<?, ?>) stats.get(null)).remove("com.example.gone");
        CacheCleanPage page = open();

        // Six packages count as loaded, while the list shows four rows.
        assertEquals(context.getString(R.string.loadcache) + " 6/6", page.statusText);
        assertEquals(4, page.listView.getAdapter().getCount());
        // Largest cache first with 3,000,000 bytes, then the two 1000-byte packages, alpha before
        // beta although beta was added first.
        assertEquals("big", name(page, 0));
        assertEquals("alpha", name(page, 1));
        assertEquals("beta", name(page, 2));
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        // The size column holds Formatter.formatFileSize of the cache size.
        assertEquals(Formatter.formatFileSize(context, 3000000), ((TextView) row.findViewById(R.id.list_item_cache_size)).getText().toString());

        // Position 1 is alpha, so its package URI goes into the settings intent.
        page.listView.performItemClick(null, 1, 1);
        Intent details = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.alpha", details.getDataString());
        // A click on the last row starts nothing.
        page.listView.performItemClick(null, 3, 3);
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void cleanBroadcastsAndReloads() throws Exception {
        addPackage("com.example.big", 0, 0, 0, 3000000);
        CacheCleanPage page = open();
        assertEquals(1, page.cacheList.size());
        // Added after the first load, so only a reload can list it.
        addPackage("com.example.more", 0, 0, 0, 5000000);
        FreeStorageRecorder.calls = 0;
        page.cleanButton.performClick();
        // Each clean makes one freeStorageAndNotify call.
        assertEquals(1, FreeStorageRecorder.calls);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evrarel.eclean.cachecleandone".equals(i.getAction())));
        // The reload runs in the background, and two entries show that it ran.
        idleUntil(() -> page.cacheList.size() == 2);
        // The 5,000,000-byte package now leads the list.
        assertEquals("more", ((AppCacheInfo) page.cacheList.get(0)).getLabel());
    }

    @Test
    public void withNoCacheTheNoticeFinishes() throws Exception {
        // Only a package without cache, so the list is empty and the notice appears.
        addPackage("com.example.none", 0, 0, 0, 0);
        CacheCleanPage page = open();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_cache), shadowOf(notice).getMessage().toString());
        click(notice, AlertDialog.BUTTON_POSITIVE);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void menuHelpOpensTheCacheHelp() throws Exception {
        CacheCleanPage page = open();
        page.domoButton.performClick();
        // The menu popup's row container; row 1 is the help entry.
        ViewGroup rows = (ViewGroup) page.menuPopup.popup.getContentView().findViewById(R.id.domo_menu_tracks);
        rows.getChildAt(1).performClick();
        Intent help = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen learns which string array to show through the help_id extra.
        assertEquals(R.array.help_content, help.getIntExtra("help_id", 0));
    }
}
