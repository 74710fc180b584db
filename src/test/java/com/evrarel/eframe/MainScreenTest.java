/*
 * Tests the MainScreen frame that each DoActivity holds: its popup menu and the screens its items
 * start, the update notice, back-key handling and the search bar. The open method builds an
 * activity through the full lifecycle, idles, and returns its frame, and started reads the next
 * intent from the frame's activity. The search bar is reached only through SearchScreen, a frame
 * that the test installs on a bare DoActivity itself.
 */
package com.evrarel.eframe;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrarel.eclean.AnalysisActivity;
import com.evrarel.eclean.CacheActivity;
import com.evrarel.eclean.HelpActivity;
import com.evrarel.eclean.R;
import com.evrarel.eclean.SettingActivity;
import com.evrarel.eclean.StorageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final Context context = RuntimeEnvironment.getApplication();

    static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    MainScreen open(Class<? extends DoActivity> type) throws Exception {
        MainScreen screen = Robolectric.buildActivity(type).setup().get().frame;
        idleFor(100);
        return screen;
    }

    ViewGroup menuRows(MainScreen screen) {
        // Reads the rows from the current popup's content view, so after the menu is reopened it
        // returns the new popup's rows.
        return (ViewGroup) screen.menuPopup.popup.getContentView().findViewById(R.id.domo_menu_tracks);
    }

    String title(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.domo_menu_item_title)).getText().toString();
    }

    Intent started(MainScreen screen) {
        return shadowOf(screen.activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensOnceAndItsItemsStartTheirScreens() throws Exception {
        MainScreen screen = open(StorageActivity.class);
        screen.domoButton.performClick();
        PopupMenu first = screen.menuPopup;
        assertTrue(first.popup.isShowing());
        ViewGroup rows = menuRows(screen);
        assertEquals(4, rows.getChildCount());
        assertEquals("Settings", title(rows, 0));
        assertEquals("Help", title(rows, 1));
        assertEquals("Rate", title(rows, 2));
        assertEquals("Share", title(rows, 3));

        // The menu key hides the open popup and shows a new one, so the first PopupMenu must be
        // hidden and screen.menuPopup shown.
        screen.activity.onKeyDown(KeyEvent.KEYCODE_MENU, down(KeyEvent.KEYCODE_MENU));
        assertFalse(first.popup.isShowing());
        assertTrue(screen.menuPopup.popup.isShowing());
        View menuView = screen.menuPopup.popup.getContentView();
        idleFor(20);
        menuView.requestFocus();
        // A letter key dispatched from the focused menu view's root must close the popup.
        menuView.getRootView().dispatchKeyEvent(down(KeyEvent.KEYCODE_A));
        assertFalse(screen.menuPopup.popup.isShowing());

        // Rows still start their screens after the popup is closed; each click's intent is read
        // off in turn.
        menuRows(screen).getChildAt(0).performClick();
        assertEquals(SettingActivity.class.getName(), started(screen).getComponent().getClassName());
        menuRows(screen).getChildAt(1).performClick();
        Intent help = started(screen);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Help must carry the help_content array id as help_id; the default of 0 would fail this
        // check.
        assertEquals(R.array.help_content, help.getIntExtra("help_id", 0));
        menuRows(screen).getChildAt(2).performClick();
        Intent rate = started(screen);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.evrarel.eclean", rate.getDataString());
        menuRows(screen).getChildAt(3).performClick();
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.domo_share_by), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(context.getString(R.string.domo_share_message_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is filled with the app label, version 1.0 and package, and the label
        // again.
        assertEquals(context.getString(R.string.domo_share_message, "eClean", "1.0", "com.evrarel.eclean", "eClean"), share.getStringExtra(Intent.EXTRA_TEXT));

        screen.marketButton.performClick();
        assertEquals(DoMarketActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /**
     * Counts every dialog shown so far whose title is the update title, so several opens in one
     * test add up.
     */
    int updateNotices() {
        String title = context.getString(R.string.domo_update_title);
        int count = 0;
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) count++;
        }
        return count;
    }

    @Test
    public void updateNoticeShowsOncePerVersion() throws Exception {
        open(StorageActivity.class);
        // The second open of the same version must not show the notice again.
        assertEquals(1, updateNotices());
        open(StorageActivity.class);
        assertEquals(1, updateNotices());
    }

    @Test
    public void aScreenWithoutConfirmExitUsesTheNoticeUp() throws Exception {
        // After opening CacheActivity, no update-titled dialog is shown at all, even by the
        // storage screen opened next.
        open(CacheActivity.class);
        open(StorageActivity.class);
        assertEquals(0, updateNotices());
    }

    @Test
    public void backAsksOnTheStorageScreenAndFinishesElsewhere() throws Exception {
        MainScreen storage = open(StorageActivity.class);
        // On the storage screen, back is consumed and the activity finishes only through the exit
        // dialog's positive button; the analysis screen finishes at once.
        assertTrue(storage.activity.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.domo_exit_tip), shadowOf(exit).getTitle().toString());
        assertFalse(storage.activity.isFinishing());
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(storage.activity.isFinishing());

        MainScreen analysis = open(AnalysisActivity.class);
        analysis.activity.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK));
        assertTrue(analysis.activity.isFinishing());
    }

    /** The frame's search bar, which none of the app's screens turns on. */
    static final class SearchScreen extends MainScreen {
        SearchScreen(Activity activity, boolean search) {
            super(activity);
            searchEnabled = search;
        }

        @Override public void onLoad() {
            // The cache screen's layout is set before initViews, and the search checks read their
            // bars and buttons from it.
            activity.setContentView(R.layout.eclean_cache);
            initViews();
        }
        @Override public void onMessage(int what) {}
        @Override public void onOtherClick(View v) {}
        @Override public void onSearchTextChanged() {}
        @Override public void onSearchClosed() {}
        @Override public void onHelp() {}
        @Override public void onSettings() {}
    }

    MainScreen searchScreen(boolean search) {
        // The activity is only created, then given the SearchScreen and loaded, and only then
        // started, so start and resume run with this frame in place.
        ActivityController<DoActivity> controller = Robolectric.buildActivity(DoActivity.class).create();
        DoActivity activity = controller.get();
        activity.frame = new SearchScreen(activity, search);
        activity.frame.onLoad();
        controller.start().resume().visible();
        return activity.frame;
    }

    @Test
    public void searchFlipsBetweenTheBars() throws Exception {
        MainScreen screen = searchScreen(true);
        // The edit field stays disabled until the search button flips the search bar in with a
        // FlipAnimation.
        assertFalse(screen.searchEditText.isEnabled());
        screen.searchButton.performClick();
        assertTrue(screen.searchBar.getAnimation() instanceof FlipAnimation);
        assertEquals(View.VISIBLE, screen.searchBar.getVisibility());
        assertTrue(screen.searchEditText.isEnabled());
        // Right after the search key, animationState reads 2; one second of looper time brings it
        // back to 0, with the title bar gone and the search field focused.
        screen.activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, down(KeyEvent.KEYCODE_SEARCH));
        assertEquals(2, screen.animationState);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, screen.animationState);
        assertEquals(View.GONE, screen.titleBar.getVisibility());
        assertTrue(screen.searchFocused);

        // The back button flips the bars back: title bar shown, search bar gone and the field
        // disabled again.
        screen.searchBackButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.titleBar.getVisibility());
        assertEquals(View.GONE, screen.searchBar.getVisibility());
        assertFalse(screen.searchEditText.isEnabled());

        // With search off, the button, its divider line and the bar are all hidden.
        MainScreen plain = searchScreen(false);
        assertEquals(View.GONE, plain.searchButton.getVisibility());
        assertEquals(View.GONE, plain.searchBar.getVisibility());
        assertEquals(View.GONE, plain.activity.findViewById(R.id.domo_main_search_button_vline).getVisibility());
    }
}
