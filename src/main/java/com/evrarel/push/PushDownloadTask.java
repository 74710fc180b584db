/*
 * Downloads one file from a URL on a background thread, writes it to path, and on the main thread
 * hands a successful download to the package installer through a VIEW intent with the APK MIME
 * type. doInBackground reports the result as a Boolean for onPostExecute; any exception, such as a
 * failed connection or an unwritable path, gives FALSE, and then nothing is started.
 */
package com.evrarel.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * <code>PushDownloadTask</code>在后台下载安装包, 完成后交给安装程序
 */
final class PushDownloadTask extends AsyncTask {
    final Activity activity;
    final String url;
    final String path;

    PushDownloadTask(Activity activity, String url, String path) {
        this.activity = activity;
        this.url = url;
        this.path = path;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            InputStream in = new URL(url).openConnection().getInputStream();
            try {
                // Creates missing parent folders; a path without a parent makes getParentFile
                // return null, and the exception is caught below as a failure.
                new File(path).getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(path);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy.
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The streams close in the reverse order of opening, each even when copying
                    // fails.
                    out.close();
                }
            } finally {
                in.close();
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Both paths of doInBackground return a Boolean, so the unboxing always has a value.
        if ((Boolean) result) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }
}
