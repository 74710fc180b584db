package com.evrarel.eclean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    @Test
    public void opensStorageScreen() throws Exception {
        ActivityController<StorageActivity> c = Robolectric.buildActivity(StorageActivity.class).setup();
        StorageActivity a = c.get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        TextView status = a.findViewById(R.id.eclean_storage_content_status_textview);
        System.out.println("STATUS " + status.getText());
        assertNotNull(a.findViewById(R.id.eclean_storage_content_hd_application_view));
    }
}
