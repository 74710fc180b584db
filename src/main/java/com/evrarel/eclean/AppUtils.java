/*
 * Holds the app's settings and storage-usage figures as static fields shared across the process,
 * with helpers around them. loadSettings fills every field from the default SharedPreferences, and
 * saveSettings writes every field back under the same keys, so the two key lists must stay in
 * step. Until loadSettings runs, the string fields are null and the floats are 0. The other
 * helpers cover a loading dialog, a network check that alerts the user, and typed preference reads
 * with null, "" or false defaults. It also offers an external-storage lookup and writing a fixed
 * version number into a separate private "eFrame" preferences file.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrarel.eframe.DatabaseSchema;

import java.io.File;

/**
 * Every member is static, so the class acts only as a holder of shared state and helpers.
 */
public final class AppUtils extends DatabaseSchema {
    /**
     * Resolved once, when the class loads, and never re-checked against the mount state, unlike
     * getExternalStorageDir.
     */
    public static final String externalStoragePath2 = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The percent fields hold whatever was last saved, or 0 after loadSettings finds no key; no
     * range is checked here.
     */
    public static float hdAppCachePercent;
    public static float hdSystemFilesPercent;
    public static float hdCanCleanPercent;
    public static float hdAvailablePercent;
    public static float sdApplicationPercent;
    public static float sdAppDataPercent;
    public static float sdAppCachePercent;
    public static float sdAudioPercent;
    public static float sdVideoPercent;
    public static float sdPicPercent;
    public static float sdOthersPercent;
    public static float sdCanCleanPercent;
    public static float sdAvailablePercent;
    /**
     * After loadSettings this is "" when nothing was stored.
     */
    public static String cacheLimit;
    public static boolean bootAutomaticCheck;
    /**
     * After loadSettings this defaults to "NOTICE".
     */
    public static String bootCheckWay;
    public static boolean searchHidden;
    public static boolean cleanSure;
    /**
     * The hd and sd string fields default to the R.string.getting text until real values have been
     * saved.
     */
    public static String hdApplication;
    public static String hdAppData;
    public static String hdAppCache;
    public static String hdSystemFiles;
    public static String hdCanClean;
    public static String hdAvailable;
    public static String sdApplication;
    public static String sdAppData;
    public static String sdAppCache;
    public static String sdAudio;
    public static String sdVideo;
    public static String sdPic;
    public static String sdOthers;
    public static String sdCanClean;
    public static String sdAvailable;
    public static float hdApplicationPercent;
    public static float hdAppDataPercent;

    /**
     * A null or empty message falls back to R.string.loading_text. The dialog has no title and is
     * returned so the caller can close it, for example through dismissSafely.
     */
    public static ProgressDialog showLoadingDialog(Activity activity, String message) {
        String text;
        if(!TextUtils.isEmpty(message))
            text = message;
        else
            text = activity.getString(R.string.loading_text);
        return ProgressDialog.show(activity, null, text);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * Any exception from dismiss is printed and swallowed, including the NullPointerException a
     * null dialog would cause. Callers never see a failure.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * When there is no active network, or it is not connected, an alert is shown and false is
     * still returned at once without waiting for the user. The Cancel button has a null listener,
     * so it just closes the alert. The other button hands the activity to
     * WirelessSettingsListener.
     */
    public static boolean checkNetworkConnected(Activity activity) {
        ConnectivityManager connectivitymanager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo == null || !networkinfo.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.network_disconnect_title).setMessage(R.string.network_disconnect_msg).setPositiveButton(android.R.string.cancel, null).setNegativeButton(R.string.setting, new WirelessSettingsListener(activity));
            builder.show();
        }
        // Recomputed from the same NetworkInfo as the check above, so the result matches whether
        // the alert was shown.
        return networkinfo != null && networkinfo.isConnected();
    }

    /**
     * Returns "" rather than null when the key is absent.
     */
    public static String getStringPrefOrEmpty(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Writes every static field in one editor. Any key renamed here must be renamed in
     * loadSettings too, or the value falls back to its default on the next load.
     */
    public static void saveSettings(Context context) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("search_hidden", searchHidden);
        editor.putBoolean("clean_sure", cleanSure);
        editor.putString("hd_application", hdApplication);
        editor.putString("hd_app_data", hdAppData);
        editor.putString("hd_app_cache", hdAppCache);
        editor.putString("hd_system_files", hdSystemFiles);
        editor.putString("hd_can_clean", hdCanClean);
        editor.putString("hd_available", hdAvailable);
        editor.putString("sd_application", sdApplication);
        editor.putString("sd_app_data", sdAppData);
        editor.putString("sd_app_cache", sdAppCache);
        editor.putString("sd_audio", sdAudio);
        editor.putString("sd_video", sdVideo);
        editor.putString("sd_pic", sdPic);
        editor.putString("sd_others", sdOthers);
        editor.putString("sd_can_clean", sdCanClean);
        editor.putString("sd_available", sdAvailable);
        editor.putFloat("hd_application_percent", hdApplicationPercent);
        editor.putFloat("hd_app_data_percent", hdAppDataPercent);
        editor.putFloat("hd_app_cache_percent", hdAppCachePercent);
        editor.putFloat("hd_system_files_percent", hdSystemFilesPercent);
        editor.putFloat("hd_can_clean_percent", hdCanCleanPercent);
        editor.putFloat("hd_available_percent", hdAvailablePercent);
        editor.putFloat("sd_application_percent", sdApplicationPercent);
        editor.putFloat("sd_app_data_percent", sdAppDataPercent);
        editor.putFloat("sd_app_cache_percent", sdAppCachePercent);
        editor.putFloat("sd_audio_percent", sdAudioPercent);
        editor.putFloat("sd_video_percent", sdVideoPercent);
        editor.putFloat("sd_pic_percent", sdPicPercent);
        editor.putFloat("sd_others_percent", sdOthersPercent);
        editor.putFloat("sd_can_clean_percent", sdCanCleanPercent);
        editor.putFloat("sd_available_percent", sdAvailablePercent);
        editor.putBoolean("boot_automatic_check", bootAutomaticCheck);
        editor.putString("cache_limit", cacheLimit);
        editor.putString("boot_check_way", bootCheckWay);
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    /**
     * Returns null unless external storage is mounted read-write, so callers must handle null.
     */
    public static File getExternalStorageDir() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory();
        return null;
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Stores the constant 169 under "version" in the private "eFrame" file, which is separate from
     * the default preferences the other methods use.
     */
    public static void saveFrameVersion(Context context) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("eFrame", Context.MODE_PRIVATE).edit();
        editor.putInt("version", 169);
        editor.commit();
    }

    /**
     * Replaces every static field with the stored value, or with a default when the key is
     * missing.
     */
    public static void loadSettings(Context context) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        searchHidden = sharedpreferences.getBoolean("search_hidden", false);
        // cleanSure is the only boolean that defaults to true; searchHidden and bootAutomaticCheck
        // default to false.
        cleanSure = sharedpreferences.getBoolean("clean_sure", true);
        // The "getting" text is fetched from resources for each key, whether or not it is needed.
        hdApplication = sharedpreferences.getString("hd_application", context.getString(R.string.getting));
        hdAppData = sharedpreferences.getString("hd_app_data", context.getString(R.string.getting));
        hdAppCache = sharedpreferences.getString("hd_app_cache", context.getString(R.string.getting));
        hdSystemFiles = sharedpreferences.getString("hd_system_files", context.getString(R.string.getting));
        hdCanClean = sharedpreferences.getString("hd_can_clean", context.getString(R.string.getting));
        hdAvailable = sharedpreferences.getString("hd_available", context.getString(R.string.getting));
        sdApplication = sharedpreferences.getString("sd_application", context.getString(R.string.getting));
        sdAppData = sharedpreferences.getString("sd_app_data", context.getString(R.string.getting));
        sdAppCache = sharedpreferences.getString("sd_app_cache", context.getString(R.string.getting));
        sdAudio = sharedpreferences.getString("sd_audio", context.getString(R.string.getting));
        sdVideo = sharedpreferences.getString("sd_video", context.getString(R.string.getting));
        sdPic = sharedpreferences.getString("sd_pic", context.getString(R.string.getting));
        sdOthers = sharedpreferences.getString("sd_others", context.getString(R.string.getting));
        sdCanClean = sharedpreferences.getString("sd_can_clean", context.getString(R.string.getting));
        sdAvailable = sharedpreferences.getString("sd_available", context.getString(R.string.getting));
        hdApplicationPercent = sharedpreferences.getFloat("hd_application_percent", 0.0F);
        hdAppDataPercent = sharedpreferences.getFloat("hd_app_data_percent", 0.0F);
        hdAppCachePercent = sharedpreferences.getFloat("hd_app_cache_percent", 0.0F);
        hdSystemFilesPercent = sharedpreferences.getFloat("hd_system_files_percent", 0.0F);
        hdCanCleanPercent = sharedpreferences.getFloat("hd_can_clean_percent", 0.0F);
        hdAvailablePercent = sharedpreferences.getFloat("hd_available_percent", 0.0F);
        sdApplicationPercent = sharedpreferences.getFloat("sd_application_percent", 0.0F);
        sdAppDataPercent = sharedpreferences.getFloat("sd_app_data_percent", 0.0F);
        sdAppCachePercent = sharedpreferences.getFloat("sd_app_cache_percent", 0.0F);
        sdAudioPercent = sharedpreferences.getFloat("sd_audio_percent", 0.0F);
        sdVideoPercent = sharedpreferences.getFloat("sd_video_percent", 0.0F);
        sdPicPercent = sharedpreferences.getFloat("sd_pic_percent", 0.0F);
        sdOthersPercent = sharedpreferences.getFloat("sd_others_percent", 0.0F);
        sdCanCleanPercent = sharedpreferences.getFloat("sd_can_clean_percent", 0.0F);
        sdAvailablePercent = sharedpreferences.getFloat("sd_available_percent", 0.0F);
        bootAutomaticCheck = sharedpreferences.getBoolean("boot_automatic_check", false);
        cacheLimit = sharedpreferences.getString("cache_limit", "");
        bootCheckWay = sharedpreferences.getString("boot_check_way", "NOTICE");
    }
}
