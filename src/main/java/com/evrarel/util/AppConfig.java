/*
 * Holds shared static settings. Storage paths are derived from the external storage root,
 * alongside device build values. A table maps each known package name to the tag that names its
 * SharedPreferences file for the stored app version. concat joins any values into a string and is
 * already used while the path fields initialise.
 */
package com.evrarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class AppConfig {
    /**
     * 系统配置
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static fields initialise in textual order, so externalStoragePath must stay above this line.
     * A root of /sdcard gives /sdcard/evrarel/.
     */
    public static final String appDataPath = concat(externalStoragePath, File.separator, "evrarel", File.separator);
    /**
     * Continuing that example, this gives /sdcard/evrarel/.cache/.
     */
    public static final String cachePath = concat(appDataPath, ".cache", File.separator);
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static final String deviceModel = Build.MODEL;

    /**
     * 包名到应用版本号TAG的映射
     */
    private static final HashMap<String, String> packageTags;

    static {
        // Several packages map to one tag; all three applock packages use eLock, so they share a
        // preferences file name.
        packageTags = new HashMap<String, String>();
        packageTags.put("com.evrarel.applock", "eLock");
        packageTags.put("com.evrarel.applockpro", "eLock");
        packageTags.put("com.evrarel.applockpaid", "eLock");
        packageTags.put("com.evrarel.apphiderpaid", "AppHider");
        packageTags.put("com.evrarel.apphider", "AppHider");
        packageTags.put("com.evrarel.framework", "eFrame");
        packageTags.put("com.evrarel.enetraffic", "eTraffic");
        packageTags.put("com.evrarel.esound", "eSound");
        packageTags.put("com.evrarel.eshare", "eShare");
        packageTags.put("com.evrarel.eclean", "eClean");
        packageTags.put("com.evrarel.ecalc", "eCalc");
        packageTags.put("com.evrarel.einstaller", "eInstall");
        packageTags.put("com.evrarel.isms", "eMsg");
    }

    /**
     * Throws IllegalArgumentException when the calling package has no tag. commit writes
     * synchronously before returning.
     */
    public static final void saveAppVersion(Context context, int version) {
        String mark = packageTags.get(context.getPackageName());
        if ( TextUtils.isEmpty(mark)) throw new IllegalArgumentException("未设置App版本号的TAG值");

        SharedPreferences preferences = context.getSharedPreferences(mark, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version", version);
        editor.commit();
    }

    /**
     * Follows the same tag rule as saveAppVersion and returns 0 when no version was saved yet.
     */
    public static final int getAppVersion(Context context) {
        String mark = packageTags.get(context.getPackageName());
        if ( TextUtils.isEmpty(mark)) throw new IllegalArgumentException("未设置App版本号的TAG值");

        SharedPreferences preferences = context.getSharedPreferences(mark, Context.MODE_PRIVATE);
        return preferences.getInt("version", 0);
    }

    /**
     * Appends each value's string form in order. A null element becomes "null", and no arguments
     * give an empty string.
     */
    public static final String concat(Object...values) {
        StringBuffer buffer = new StringBuffer();
        for (Object value : values) {
            buffer.append(value);
        }
        return buffer.toString();
    }

    public static void prepare() {

    }

    public static void release() {

    }

    /**
     * The id is passed to Toast.makeText as a resource id and shown for the short duration.
     */
    public static final void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }
}
