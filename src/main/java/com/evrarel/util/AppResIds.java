/*
 * Holds a single public static int constant named resId.
 */
package com.evrarel.util;

public final class AppResIds {
    public static final int resId = 2131230723;
}
