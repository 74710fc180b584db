/*
 * Gathers helpers for the push feature on top of AppConfig: server addresses built from one host,
 * string values kept as one file per key under appDataPath, values in the default shared
 * preferences, the device language, JSON lookups and an APK download. writeValue and readValue are
 * a pair: the key names the file and the file holds the value's UTF-8 bytes. downloadAndInstall
 * starts a PushDownloadTask; as an AsyncTask it has to be started from the main thread.
 */
package com.evrarel.push;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.evrarel.util.AppConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * <code>PushUtils</code>用于推送的服务器地址、保存的值和安装包下载
 */
final class PushUtils extends AppConfig {
    static final String SERVER_HOST = "http://app.publisher.example";
    static final String SERVER_URL = concat(SERVER_HOST, "/servlet/push");
    /**
     * The storage root with a trailing separator, so file names can be appended directly.
     */
    static final String SDCARD = concat(externalStoragePath, File.separator);

    /**
     * 保存在appDataPath下的文件中, 由同一设备上的各个应用共享
     */
    static void writeValue(String key, String value) {
        try {
            // The folder must exist before the first write; a failure here surfaces as an
            // exception from the stream below.
            new File(appDataPath).mkdirs();
            // Opening the stream replaces any earlier value for the key.
            FileOutputStream out = new FileOutputStream(concat(appDataPath, key));
            try {
                // A null value throws here, and the error is only printed, which leaves an empty
                // file.
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有保存时返回null
     */
    static String readValue(String key) {
        File file = new File(concat(appDataPath, key));
        if (!file.exists()) return null;
        try {
            // The whole file is read in one pass, so a buffer sized by its length holds it: 5
            // bytes for "hello".
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // A read error is reported as no value, the same as a missing file.
            return null;
        }
    }

    static void savePreference(Context context, String key, String value) {
        // commit writes synchronously, and its boolean result is dropped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    static String readPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 键不存在时返回""
     */
    static String getJsonString(JSONObject jsonObject, String key) {
        // optString also returns non-string values as their text.
        return jsonObject.optString(key, "");
    }

    /**
     * 在后台下载 <包名>.apk 到path, 然后交给安装程序
     */
    static void downloadAndInstall(Activity activity, String packageName, String path) {
        // The URL is the host, a slash, the package name and .apk, so package a.b becomes
        // host/a.b.apk.
        new PushDownloadTask(activity, concat(SERVER_HOST, "/", packageName, ".apk"), path).execute();
    }
}
