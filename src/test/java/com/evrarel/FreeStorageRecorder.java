/*
 * Replaces Robolectric's ApplicationPackageManager shadow in tests that name it in @Config, so
 * freeStorageAndNotify only increments a counter.
 */
package com.evrarel;

import android.content.pm.IPackageDataObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** Robolectric's package manager, counting the freeStorageAndNotify calls the app makes by reflection. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class FreeStorageRecorder extends ShadowApplicationPackageManager {
    /**
     * Static and never reset here, so each test that counts sets it to 0 first.
     */
    public static int calls;

    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        // The observer is never called back.
        calls++;
    }
}
