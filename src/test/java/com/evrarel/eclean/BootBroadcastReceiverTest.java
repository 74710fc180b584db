package com.evrarel.eclean;

import com.evrarel.FreeStorageRecorder;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeStorageRecorder.class)
public class BootBroadcastReceiverTest {
    static final long MB = 1024 * 1024;
    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void installPackages() {
        addPackage("com.example.one", 0, 0, 0, 1 * MB);
        addPackage("com.example.two", 0, 0, 0, 2 * MB);
        addPackage("com.example.three", 0, 0, 0, 3 * MB);
    }

    /** Settles the receiver off the main thread, as on a device the size answers come on a binder thread. */
    void boot(boolean check, String limit, String way) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("boot_automatic_check", check)
                .putString("cache_limit", limit).putString("boot_check_way", way).commit();
        Thread thread = new Thread(() -> new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED)));
        thread.start();
        idleUntil(() -> !thread.isAlive());
    }

    @Test
    public void overTheLimitNotifiesTheTotal() throws Exception {
        boot(true, "5", "NOTICE");
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals(context.getString(R.string.cache_limit_exceed), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.cache_totall) + Formatter.formatFileSize(context, 6 * MB),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(StorageActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void atOrUnderTheLimitOrOffNothingIsPosted() throws Exception {
        FreeStorageRecorder.calls = 0;
        boot(true, "6", "NOTICE");
        boot(false, "1", "NOTICE");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, FreeStorageRecorder.calls);
    }

    @Test
    public void theOtherWayFreesStorageInsteadOfNotifying() throws Exception {
        FreeStorageRecorder.calls = 0;
        boot(true, "", "AUTOCLEAN");
        assertEquals(1, FreeStorageRecorder.calls);
        assertEquals(0, shadowOf(notifications).size());
    }
}
