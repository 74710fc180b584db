/*
 * Drives the push dialog end to end: StorageActivity sends a check-in to a local PromoServer, the
 * reply decides whether a popup appears, and each button's effects are checked through the
 * server's reports. open restarts the server with a given push reply and waits for the check-in,
 * and popup() finds the popup if it is showing. forgetEarlierPushes clears the data files between
 * rounds so the next open is not treated as a repeat.
 */
package com.evrarel.push;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrarel.TestServer;
import com.evrarel.eclean.StorageActivity;
import com.evrarel.util.AppConfig;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
    /**
     * The content_icon path matches one of the paths that open hands to TestServer.start.
     */
    static final String APP_PUSH = "{\"done\": \"1\", \"push_id\": \"7\", \"dialog_title\": \"Recommended\", \"content_main_title\": \"Notes\","
            + " \"content_sub_title\": \"Quick notes\", \"content_message\": \"Try Notes\", \"content_package\": \"com.example.notes\","
            + " \"content_icon\": \"/icons/notes.png\"}";
    /**
     * Carries content_url instead of a package, so its first button opens a link.
     */
    static final String URL_PUSH = "{\"done\": \"1\", \"push_id\": \"8\", \"dialog_title\": \"News\", \"content_url\": \"http://example.com/news\"}";
    final Context context = RuntimeEnvironment.getApplication();
    PromoServer server;
    Activity activity;

    @Before
    public void forgetEarlierPushes() {
        // listFiles returns null when the folder does not exist, which is why the null check is
        // needed.
        File[] values = new File(AppConfig.appDataPath).listFiles();
        if (values != null) for (File value : values) value.delete();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Opens the storage screen with the server answering the check-in with push, and waits for the check-in. */
    void open(String push) throws Exception {
        if (server != null) server.stop();
        server = TestServer.start(null, push, "/icons/notes.png", "/com.example.notes.apk");
        activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The first report is the check-in; the extra 300 ms lets the app handle the reply before
        // the assertions run.
        idleUntil(() -> !server.reports.isEmpty());
        idleFor(300);
    }

    PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null both when no popup exists and when the latest one was dismissed, so
        // assertNull(popup()) means "closed".
        return popup != null && popup.isShowing() ? popup : null;
    }

    String text(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    Map<String, String> lastReport() {
        return server.reports.get(server.reports.size() - 1);
    }

    @Test
    public void aPushWithAPackageShowsAndInstalls() throws Exception {
        open(APP_PUSH);
        Map<String, String> checkin = server.reports.get(0);
        assertEquals("promo_checkin", checkin.get("action"));
        // With no earlier push, the check-in sends push_id -1.
        assertEquals("-1", checkin.get("push_id"));
        assertEquals("com.evrarel.eclean", checkin.get("from_app"));
        assertEquals("en", checkin.get("language"));
        idleUntil(() -> popup() != null);
        assertEquals("Recommended", text(PushViewIds.titleId));
        assertEquals("Notes", text(PushViewIds.mainTitleId));
        assertEquals("Quick notes", text(PushViewIds.subTitleId));
        // The message is expected to be shown with a leading tab.
        assertEquals("\tTry Notes", text(PushViewIds.messageId));
        ImageView icon = (ImageView) popup().getContentView().findViewById(PushViewIds.iconId);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        // The push id is stored both through PushUtils and in the default preferences, and the raw
        // reply JSON is cached.
        assertEquals("7", PushUtils.readValue("last_push_id"));
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(context).getString("last_push_id", null));
        assertEquals(APP_PUSH, PushUtils.readValue("push_json_cache"));

        popup().getContentView().findViewById(PushViewIds.firstButtonId).performClick();
        assertNull(popup());
        // The first button closes the popup, then an install intent for the APK under
        // PushUtils.SDCARD and a second report, feedback 1, are both awaited.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && server.reports.size() == 2);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(PushUtils.SDCARD, "com.example.notes.apk").getPath(), install.getData().getPath());
        assertEquals("promo_push_feedback", lastReport().get("action"));
        assertEquals("1", lastReport().get("push_feedback"));
        assertEquals("7", lastReport().get("push_id"));
    }

    @Test
    public void aPushWithAUrlOpensItAndTheOtherButtonsClose() throws Exception {
        open(URL_PUSH);
        idleUntil(() -> popup() != null);
        popup().getContentView().findViewById(PushViewIds.firstButtonId).performClick();
        assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        idleUntil(() -> server.reports.size() == 2);

        forgetEarlierPushes();
        open(URL_PUSH);
        idleUntil(() -> popup() != null);
        // The check-in is expected to carry id 8 from the first round, because forgetEarlierPushes
        // leaves the default preferences untouched.
        assertEquals("8", server.reports.get(0).get("push_id"));
        popup().getContentView().findViewById(PushViewIds.secondButtonId).performClick();
        assertNull(popup());
        idleFor(300);
        // The second button closes the popup without sending any feedback, so only the check-in
        // was reported.
        assertEquals(1, server.reports.size());

        forgetEarlierPushes();
        open(URL_PUSH);
        idleUntil(() -> popup() != null);
        popup().getContentView().findViewById(PushViewIds.thirdButtonId).performClick();
        assertNull(popup());
        idleUntil(() -> server.reports.size() == 2);
        // The third button also closes the popup but reports feedback 0.
        assertEquals("0", lastReport().get("push_feedback"));
    }

    @Test
    public void noPopupForDoneZeroMinusOneAnErrorOrASecondOpenTheSameDay() throws Exception {
        open("{\"done\": \"0\"}");
        assertNull(popup());
        Robolectric.buildActivity(StorageActivity.class).setup();
        idleFor(300);
        // A second opening on the same day must not send a second check-in.
        assertEquals(1, server.reports.size());

        forgetEarlierPushes();
        open("{\"done\": \"1\", \"push_id\": \"-1\"}");
        // A push_id of -1 counts as no push, even with done set to 1.
        assertNull(popup());

        forgetEarlierPushes();
        server.stop();
        server = null;
        Robolectric.buildActivity(StorageActivity.class).setup();
        // With no server the check-in fails, yet last_push_date is expected to be recorded and no
        // popup to appear.
        idleFor(500);
        assertNotNull(PushUtils.readValue("last_push_date"));
        assertNull(popup());
    }
}
