/*
 * Holds the container view ID that AdHelper looks up in the activity layout.
 */
package com.evrarel.ads;

/**
 * <code>AdLayoutIds</code>用于保存layout中的属性ID
 */
public final class AdLayoutIds {
    public static final int adContainerId = R.id.domo_adview;
}
