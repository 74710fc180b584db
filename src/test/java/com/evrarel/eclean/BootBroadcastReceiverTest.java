/*
 * Checks the boot-completed receiver from the manifest against three installed packages with 1, 2
 * and 3 MB of cache, 6 MB in all. Each test sets the check switch, the cache limit and the way in
 * the default preferences, sends the boot broadcast and waits until the receiver's asynchronous
 * result is finished. With the NOTICE way, a total over the limit posts notification 1 with the
 * total. At or under the limit, or with checking off, nothing is posted and no storage is freed.
 * The AUTOCLEAN way calls freeStorageAndNotify once and posts nothing.
 */
package com.evrarel.eclean;

import com.evrarel.FreeStorageRecorder;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.text.format.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeStorageRecorder.class)
public class BootBroadcastReceiverTest {
    /**
     * 1,048,576 bytes; the cache_limit values are compared in these units, so 6 MB is over "5" but
     * not over "6".
     */
    static final long MB = 1024 * 1024;
    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void installPackages() {
        // Only the cache sizes differ between the packages.
        addPackage("com.example.one", 0, 0, 0, 1 * MB);
        addPackage("com.example.two", 0, 0, 0, 2 * MB);
        addPackage("com.example.three", 0, 0, 0, 3 * MB);
    }

    /** Sends the boot broadcast to the manifest's receiver and waits until it finishes its pending result. */
    void boot(boolean check, String limit, String way) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("boot_automatic_check", check)
                .putString("cache_limit", limit).putString("boot_check_way", way).commit();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The first receiver the manifest registers for the boot action, kept so its pending
        // result can be inspected.
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).get(0);
        context.sendBroadcast(intent);
        // onReceive returns on the main thread at once; the size answers come there while the check waits.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver called goAsync, so its work goes on after onReceive returns.
        assertTrue(shadowOf(receiver).wentAsync());
        ShadowBroadcastPendingResult result = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
        // The future completes when the pending result is finished, which means the check is done.
        idleUntil(() -> result.getFuture().isDone());
    }

    @Test
    public void overTheLimitNotifiesTheTotal() throws Exception {
        // A limit of 5 against 6 MB in all is over the limit.
        boot(true, "5", "NOTICE");
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals(context.getString(R.string.cache_limit_exceed), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the total label followed by the formatted 6 MB.
        assertEquals(context.getString(R.string.cache_totall) + Formatter.formatFileSize(context, 6 * MB),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens StorageActivity.
        assertEquals(StorageActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void atOrUnderTheLimitOrOffNothingIsPosted() throws Exception {
        // The counter is static and shared between tests, so it is cleared before counting.
        FreeStorageRecorder.calls = 0;
        // 6 MB against a limit of 6 is not over it, so equality does not notify.
        boot(true, "6", "NOTICE");
        // With checking off, even a 1 MB limit posts nothing.
        boot(false, "1", "NOTICE");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, FreeStorageRecorder.calls);
    }

    @Test
    public void theOtherWayFreesStorageInsteadOfNotifying() throws Exception {
        FreeStorageRecorder.calls = 0;
        // An empty limit with AUTOCLEAN still frees storage exactly once.
        boot(true, "", "AUTOCLEAN");
        assertEquals(1, FreeStorageRecorder.calls);
        assertEquals(0, shadowOf(notifications).size());
    }
}
