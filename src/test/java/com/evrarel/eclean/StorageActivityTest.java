/*
 * Exercises the storage screen, whose StorageCore frame scans installed packages and the external
 * card and fills its size texts, percentage bars and status line. Most tests open the activity
 * through open, which runs the lifecycle and then waits for core.scanning to drop, so assertions
 * see finished figures. FreeStorageRecorder is installed as a shadow so the clean action can be
 * counted. Packages come from addPackage, files from file, and disk sizes from ShadowStatFs, so
 * each expected text is a sum of those inputs.
 */
package com.evrarel.eclean;

import com.evrarel.FreeStorageRecorder;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.widget.LinearLayout;

import com.evrarel.eframe.Database;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeStorageRecorder.class)
public class StorageActivityTest {
    /**
     * One mebibyte; package sizes are given as multiples of it and turned into text by the same
     * Formatter the expected strings use.
     */
    static final long MB = 1024 * 1024;
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs create through visible, takes the frame as a StorageCore and waits for its scan; the
     * caller can keep the controller for later pause, resume and destroy.
     */
    static StorageCore open(ActivityController<StorageActivity> controller) throws Exception {
        StorageCore core = (StorageCore) controller.setup().get().frame;
        finishScan(core);
        return core;
    }

    /** The scan clears scanning after posting its last messages; those run on the next idle. */
    static void finishScan(StorageCore core) throws Exception {
        idleUntil(() -> !core.scanning);
        idleFor(10);
    }

    /**
     * Formats through Formatter with the app context, so expected strings use the same units and
     * rounding as the screen.
     */
    String size(long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /** A rescan counts a package installed after the last one. */
    void assertRescans(StorageCore core, Runnable action) throws Exception {
        // The new package adds 1 MB, so any finished rescan changes the app text; the wait needs
        // both the flag down and the text changed, because the flag is already false before the
        // action runs.
        String before = core.hdApplicationText.getText().toString();
        addPackage("com.example.late" + before.length(), 0, MB, 0, 0);
        action.run();
        idleUntil(() -> !core.scanning && !core.hdApplicationText.getText().toString().equals(before));
    }

    @Test
    public void scanSplitsAppsAndMediaAndSavesTheFigures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // Internal storage is registered as 1000 blocks with 400 free and usable, and the card as
        // 2000 with 1000 free, in ShadowStatFs blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        ShadowStatFs.registerStats(sd, 2000, 1000, 1000);
        // The three internal packages give the expected totals: their first sizes 1 + 4 + 5 = 10
        // MB and their last 3 + 1 + 2 = 6 MB of cache. The package flagged for external storage is
        // counted apart as 1 app of 7 MB.
        addPackage("com.example.user", 0, 1 * MB, 2 * MB, 3 * MB);
        addPackage("com.example.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 4 * MB, 0, 1 * MB);
        addPackage("com.example.system", ApplicationInfo.FLAG_SYSTEM, 5 * MB, 6 * MB, 2 * MB);
        addPackage("com.example.onsd", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 7 * MB, 8 * MB, 9 * MB);
        // Card files of known sizes; doc.txt falls in none of the kinds, and the picture under
        // .hidden is counted only once search_hidden is on.
        file(sd, "DCIM/a.jpg", 1000);
        file(sd, "DCIM/deep/B.PNG", 2000);
        file(sd, "Music/song.mp3", 3000);
        file(sd, "Movies/clip.mp4", 4000);
        file(sd, "doc.txt", 500);
        file(sd, ".hidden/c.jpg", 700);

        // Only create is run at first, so the texts shown before the screen is visible can be
        // checked: the app text reads the getting string and the status shows the analysing
        // message.
        ActivityController<StorageActivity> first = Robolectric.buildActivity(StorageActivity.class).create();
        StorageCore core = (StorageCore) first.get().frame;
        String getting = context.getString(R.string.getting);
        runUntil(() -> core.hdApplicationText.getText().toString().equals(getting));
        String analysing = context.getString(R.string.analy) + context.getString(R.string.now_application);
        runUntil(() -> core.statusText.getText().toString().equals(analysing));
        first.start().resume().visible();
        finishScan(core);

        // Internal apps of both kinds (the own package has no sizes); the app on the card apart.
        assertEquals(" " + size(10 * MB) + " 4 apps", core.hdApplicationText.getText().toString());
        assertEquals(" " + size(6 * MB), core.hdAppCacheText.getText().toString());
        assertEquals(" " + size(6 * MB), core.hdCanCleanText.getText().toString());
        assertEquals(" " + size(7 * MB) + " 1 apps", core.sdApplicationText.getText().toString());
        // Pictures match by extension in any letter case and at any depth: a.jpg 1000 + B.PNG 2000
        // = 3000 bytes in 2 files, while the hidden c.jpg is left out of this first scan.
        assertEquals(" " + size(3000) + " 2 pictures", core.sdPicText.getText().toString());
        assertEquals(" " + size(3000) + " 1 files", core.sdAudioText.getText().toString());
        assertEquals(" " + size(4000) + " 1 files", core.sdVideoText.getText().toString());
        assertTrue(core.statusText.getText().toString().endsWith(context.getString(R.string.suggestion_clean)));
        // The app share of internal storage must be positive and is applied as the weight of the
        // bar's LinearLayout params, compared within 0.001.
        assertTrue(core.hdApplicationPercent > 0);
        assertEquals(core.hdApplicationPercent, ((LinearLayout.LayoutParams) core.hdApplicationBar.getLayoutParams()).weight, 0.001);
        // The first activity is fully torn down, so the second open must start from saved figures
        // and not from live state.
        first.pause().stop().destroy();

        // The next open shows the saved figures first; with search_hidden on, the hidden picture counts too.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("search_hidden", true).commit();
        ActivityController<StorageActivity> second = Robolectric.buildActivity(StorageActivity.class).create();
        StorageCore again = (StorageCore) second.get().frame;
        // Before the new scan ends, the created-only second activity must show the first scan's
        // saved 3000 bytes in 2 pictures. The scan with hidden files then raises this to 3700 in 3
        // by adding c.jpg's 700.
        String saved = " " + size(3000) + " 2 pictures";
        runUntil(() -> again.sdPicText.getText().toString().equals(saved));
        second.start().resume().visible();
        finishScan(again);
        assertEquals(" " + size(3700) + " 3 pictures", again.sdPicText.getText().toString());

        // After two scans domo_time must hold exactly one row, so a later save does not add a
        // second one.
        Database database = new Database(context);
        database.open();
        Cursor cursor = database.query("SELECT * FROM domo_time");
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void withoutExternalStorageTheSdTextsCannotGet() throws Exception {
        // The external storage state is left unset here, and both the picture and free-space texts
        // for the card must read cannot_get.
        StorageCore core = open(Robolectric.buildActivity(StorageActivity.class));
        assertEquals(context.getString(R.string.cannot_get), core.sdPicText.getText().toString());
        assertEquals(context.getString(R.string.cannot_get), core.sdAvailableText.getText().toString());
    }

    @Test
    public void refreshRescansButNotWhileAScanRuns() throws Exception {
        StorageCore core = open(Robolectric.buildActivity(StorageActivity.class));
        // The second click comes while the first rescan still runs; it starts no scan of its own
        // and only shows a progress dialog with the loading message, which must be hidden once the
        // scan ends.
        assertRescans(core, () -> {
            core.refreshButton.performClick();
            assertTrue(core.scanning);
            core.refreshButton.performClick();
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(context.getString(R.string.loading), shadowOf(loading).getMessage().toString());
        });
        finishScan(core);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cleanAsksFirstThenClearsAndOffersARescan() throws Exception {
        StorageCore core = open(Robolectric.buildActivity(StorageActivity.class));
        // The clipboard is filled first so the clean can be seen emptying it.
        ClipboardManager clipboard = (ClipboardManager) core.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("secret");
        core.cleanButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.make_sure_clean_all), shadowOf(ask).getMessage().toString());
        // The counter is reset just before confirming, so it counts only this clean's single call.
        FreeStorageRecorder.calls = 0;
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, FreeStorageRecorder.calls);
        assertEquals("", clipboard.getText().toString());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.clean_all_done), shadowOf(done).getMessage().toString());
        // Confirming the done dialog starts the rescan.
        assertRescans(core, () -> click(done, AlertDialog.BUTTON_POSITIVE));

        // With clean_sure off the clean starts at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("clean_sure", false).commit();
        // With clean_sure off, the click leads straight to the done dialog, with no confirm dialog
        // before it.
        core.cleanButton.performClick();
        assertEquals(context.getString(R.string.clean_all_done), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void historyClearsTheCheckedKinds() throws Exception {
        StorageCore core = open(Robolectric.buildActivity(StorageActivity.class));
        ClipboardManager clipboard = (ClipboardManager) core.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("secret");
        // The dialog lists six kinds, and all are checked when it opens. Unchecking item 0 keeps
        // the clipboard text, while confirming unchanged empties it, so item 0 covers the
        // clipboard.
        core.historyButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idleFor(50);
        assertEquals(6, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("secret", clipboard.getText().toString());
        assertEquals(context.getString(R.string.clean_ok), ShadowToast.getTextOfLatestToast());

        core.historyButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", clipboard.getText().toString());

        clipboard.setText("secret");
        core.historyButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        idleFor(50);
        // Unchecking all six leaves nothing selected, which is reported with the noting_to_clean
        // toast instead of a clean.
        for (int i = 0; i < 6; i++) shadowOf(dialog).clickOnItem(i);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.noting_to_clean), ShadowToast.getTextOfLatestToast());

        core.historyButton.performClick();
        // Cancelling with the negative button clears nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("secret", clipboard.getText().toString());
    }

    @Test
    public void cacheAndAnalysisButtonsOpenTheirScreens() throws Exception {
        ActivityController<StorageActivity> controller = Robolectric.buildActivity(StorageActivity.class);
        StorageCore core = open(controller);
        // getNextStartedActivity takes each intent off the queue, so the second check sees only
        // the analysis start.
        core.cacheButton.performClick();
        assertEquals(CacheActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        core.analysisButton.performClick();
        assertEquals(AnalysisActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void broadcastsAskForOrStartARescanOnReturn() throws Exception {
        ActivityController<StorageActivity> controller = Robolectric.buildActivity(StorageActivity.class);
        StorageCore core = open(controller);
        // A settingchanged broadcast received while paused is acted on at resume, which asks
        // whether to reload; confirming then rescans.
        controller.pause();
        context.sendBroadcast(new Intent("com.evrarel.eclean.settingchanged"));
        idleFor(50);
        controller.resume();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.ifNeedReload), shadowOf(ask).getMessage().toString());
        assertRescans(core, () -> click(ask, AlertDialog.BUTTON_POSITIVE));

        controller.pause();
        // A cachecleandone broadcast instead rescans at resume without asking.
        context.sendBroadcast(new Intent("com.evrarel.eclean.cachecleandone"));
        idleFor(50);
        assertRescans(core, controller::resume);

        // After destroy, the core's receiver must no longer be among the application's registered
        // receivers.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == core.receiver));
    }
}
