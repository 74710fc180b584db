/*
 * Tests the app-market screen against a local PromoServer that serves a JSON catalog and collects
 * reported parameters in server.reports. Each catalog becomes a tab and a pager page listing its
 * apps. Clicking an app opens it in the store app when com.android.vending is installed, or as a
 * web page otherwise, and reports the download. The After hook stops any server a test left
 * running.
 */
package com.evrarel.eframe;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrarel.TestServer;
import com.evrarel.common.StringUtils;
import com.evrarel.eclean.R;
import com.evrarel.util.AppConfig;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class DoMarketActivityTest {
    /**
     * Two catalogs: Tools with Notes (101) and Clock (102), and Games with Chess (201). The apk
     * and icon paths are relative, and the tests expect icons joined to the appstore host and
     * pages to the vendor host.
     */
    static final String CATALOG = "{\"dialog\": \"Apps\", \"catalog_list\": ["
            + "{\"id\": \"10\", \"name\": \"Tools\", \"app_list\": ["
            + "{\"id\": \"101\", \"package\": \"com.example.notes\", \"name\": \"Notes\", \"apk\": \"/app/notes.html\", \"icon\": \"/icons/notes.png\", \"content\": \"Quick notes\"},"
            + "{\"id\": \"102\", \"package\": \"com.example.clock\", \"name\": \"Clock\", \"apk\": \"/app/clock.html\", \"icon\": \"/icons/clock.png\", \"content\": \"Alarms\"}]},"
            + "{\"id\": \"20\", \"name\": \"Games\", \"app_list\": ["
            + "{\"id\": \"201\", \"package\": \"com.example.chess\", \"name\": \"Chess\", \"apk\": \"/app/chess.html\", \"icon\": \"/icons/chess.png\", \"content\": \"Chess\"}]}]}";
    final Context context = RuntimeEnvironment.getApplication();
    PromoServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    DoMarketActivity open() throws Exception {
        DoMarketActivity activity = Robolectric.buildActivity(DoMarketActivity.class).setup().get();
        // Loading ends in one of three states: the alert is shown, the pager is hidden, or tabs
        // are built; the extra idle lets the pages and rows be filled.
        idleUntil(() -> activity.alertText.getVisibility() != View.GONE || activity.pager.getVisibility() != View.VISIBLE || activity.marketTabs != null);
        idleFor(100);
        return activity;
    }

    ListFragment page(DoMarketActivity activity, int position) {
        // Pager pages are found by the tag FragmentPagerAdapter gives them:
        // android:switcher:<pager id>:<position>.
        return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    Map<String, String> lastReport() {
        // The newest report; each report the screen sends is added at the end.
        return server.reports.get(server.reports.size() - 1);
    }

    @Test
    public void showsOneTabPerCatalogWithItsAppsAndIcons() throws Exception {
        server = TestServer.start(CATALOG, null, "/icons/notes.png", "/icons/clock.png", "/icons/chess.png");
        DoMarketActivity activity = open();
        // The first report is the index request, which carries the action, this app's package,
        // channel 1 and version code 1.
        Map<String, String> index = server.reports.get(0);
        assertEquals("market_index", index.get("action"));
        assertEquals("com.evrarel.eclean", index.get("from_app"));
        assertEquals("1", index.get("channel_id"));
        assertEquals("1", index.get("version_code"));
        assertEquals(View.VISIBLE, activity.pager.getVisibility());
        assertEquals(View.GONE, activity.alertText.getVisibility());
        assertEquals(2, activity.tabs.getChildCount());
        assertEquals("Tools", ((TextView) activity.tabs.getChildAt(0)).getText().toString());
        assertEquals("Games", ((TextView) activity.tabs.getChildAt(1)).getText().toString());

        ListFragment tools = page(activity, 0);
        assertEquals(2, tools.getListAdapter().getCount());
        // Row 1 of the Tools page is the second app, Clock.
        View row = tools.getListView().getChildAt(1);
        assertEquals("Clock", ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Alarms", ((TextView) row.findViewById(android.R.id.content)).getText().toString());

        // The icon is fetched once, kept as a file, and shown again from memory with the server gone.
        ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
        String url = "http://app.appstore.example/icons/clock.png";
        idleUntil(() -> new File(AppConfig.cachePath, StringUtils.toFileName(url)).exists() && icon.getDrawable() != null);
        // Clearing the field after stopping keeps stopServer from stopping the same server a
        // second time.
        server.stop();
        server = null;
        AppListAdapter adapter = (AppListAdapter) tools.getListAdapter();
        ImageView again = new ImageView(context);
        again.setTag(url);
        adapter.imageLoader.display(again, url);
        idleFor(50);
        assertNotNull(again.getDrawable());

        activity.tabs.getChildAt(1).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void aCatalogWithoutAppsShowsAnEmptyTab() throws Exception {
        // A catalog with no app_list still yields a tab and a page whose adapter is empty.
        server = TestServer.start("{\"catalog_list\": [{\"id\": \"30\", \"name\": \"New\"}]}", null);
        DoMarketActivity activity = open();
        assertEquals("New", ((TextView) activity.tabs.getChildAt(0)).getText().toString());
        assertEquals(0, page(activity, 0).getListAdapter().getCount());
    }

    @Test
    public void anAppOpensInTheStoreOrOnTheWebAndIsReported() throws Exception {
        server = TestServer.start(CATALOG, null);
        DoMarketActivity web = open();
        ListFragment tools = page(web, 0);
        // Position 1 in Tools is Clock, so the web page and the reported id 102 belong to it.
        tools.getListView().performItemClick(null, 1, 1);
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals("http://app.vendor.example/app/clock.html", page.getDataString());
        idleUntil(() -> "promo_app_download".equals(lastReport().get("action")));
        assertEquals("102", lastReport().get("download_app_id"));

        // With the store package installed, the same kind of click gives a market intent aimed at
        // that package; position 0 is Notes, id 101.
        addPackage("com.android.vending", 0, 0, 0, 0);
        DoMarketActivity store = open();
        page(store, 0).getListView().performItemClick(null, 0, 0);
        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals("market://details?id=com.example.notes", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        idleUntil(() -> "101".equals(lastReport().get("download_app_id")));
    }

    @Test
    public void withTheServerDownTheAlertShowsAndTheNetworkIsChecked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No server is started and no active network is set, so the load fails: the pager is
        // hidden, the alert is shown, and a dialog's negative button opens the wireless settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DoMarketActivity activity = open();
        assertEquals(View.GONE, activity.pager.getVisibility());
        assertEquals(View.VISIBLE, activity.alertText.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.network_disconnect_msg), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
