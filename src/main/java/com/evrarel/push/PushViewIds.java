/*
 * Holds the view ids of the push window layout as public constants, so other code can find its
 * title, message, icon, main and sub titles and three buttons.
 */
package com.evrarel.push;

/**
 * <code>PushViewIds</code>用于保存推送窗口layout中的视图ID
 */
public final class PushViewIds {
    public static final int titleId = R.id.push_title;
    public static final int messageId = R.id.push_message;
    public static final int iconId = R.id.push_icon;
    public static final int mainTitleId = R.id.push_main_title;
    public static final int subTitleId = R.id.push_sub_title;
    public static final int firstButtonId = R.id.push_first_button;
    public static final int secondButtonId = R.id.push_second_button;
    public static final int thirdButtonId = R.id.push_third_button;
}
