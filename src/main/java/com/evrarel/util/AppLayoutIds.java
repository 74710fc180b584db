/*
 * Holds two public static int constants, primaryResId and secondaryResId.
 */
package com.evrarel.util;

public final class AppLayoutIds {
    public static final int primaryResId = 2131361795;
    public static final int secondaryResId = 2131361796;
}
