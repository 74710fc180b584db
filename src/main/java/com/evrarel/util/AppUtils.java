/*
 * Adds drawing, logging and receiver helpers on top of AppConfig, whose static members are also
 * reachable through this class.
 */
package com.evrarel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;

public class AppUtils extends AppConfig {
    public static int[] sequenceIds = {2, 3, 4, 5, 6, 7, 1};

    /**
     * Fades from a transparent layer to the given drawable over 350 ms. startTransition is called
     * before returning, so callers need not start the fade themselves.
     */
    public static TransitionDrawable crossFadeDrawable(Drawable drawable) {
        final Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(Color.TRANSPARENT);
        layers[1] = drawable;

        TransitionDrawable transition = new TransitionDrawable(layers);
        transition.startTransition(350);
        return transition;
    }

    /**
     * Logs a failure caught by a catch block, with the stack of the caller that reports it.
     */
    public static void reportError() {
        Log.w("evrarel", "operation failed", new Throwable());
    }

    /**
     * Swallows any exception from unregisterReceiver, such as the one Android raises for a
     * receiver that is not registered.
     */
    public static void unregisterSafely(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }
}
