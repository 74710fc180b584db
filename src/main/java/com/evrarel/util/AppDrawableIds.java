/*
 * Holds a single public static int constant, drawableResId.
 */
package com.evrarel.util;

public final class AppDrawableIds {
    public static final int drawableResId = 2130837615;
}
