/*
 * Holds the layout resource ID that PushDialog inflates for its popup.
 */
package com.evrarel.push;

/**
 * <code>PushLayoutIds</code>用于保存layout中的属性ID
 */
public final class PushLayoutIds {
    public static final int dialogLayoutId = 2130903058;
}
