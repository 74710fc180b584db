/*
 * Fetches push content for a PushDialog on a worker thread. The server is asked only when today's
 * month-day differs from the stored one. When that request yields nothing and the last push is not
 * marked clicked, a cached JSON reply is used instead. A parsed reply fills the dialog's fields
 * and icon, is cached, and yields "000", which makes onPostExecute show the popup at the dialog's
 * anchorView. Every other outcome leaves the popup hidden.
 */
package com.evrarel.push;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evrarel.frame.http.HttpHelper;
import com.evrarel.frame.http.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <code>PushCheckTask</code>用于获取服务器端推送消息内容
 * 不属于公共接口,因此不能在开放包以外使用
 */
final class PushCheckTask extends AsyncTask{
    final PushDialog dialog;

    PushCheckTask(PushDialog pDialog) {
        dialog = pDialog;
    }

    private String fetchPushContent() {// 检查推送

        String responseString = null;

        int pushDate = PushDialog.getLastPushDate();
        Calendar calendar = Calendar.getInstance();
        // Encodes today as month*100+day, so 7 March gives 3*100+7 = 307. Calendar counts January
        // as 0, hence the +1.
        int md = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);

        if (md != pushDate) {
            // The date is stored before the request, so today counts as checked even if the
            // request fails.
            PushUtils.writeValue("last_push_date", String.valueOf(md));

            Request request = new Request(PushUtils.SERVER_URL);
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            requestParams.add(new BasicNameValuePair("action", "promo_checkin"));
            requestParams.add(new BasicNameValuePair("push_id", dialog.getLastPushId()));
            requestParams.add(new BasicNameValuePair("from_app", dialog.activity.getPackageName()));
            requestParams.add(new BasicNameValuePair("language", PushUtils.getLanguage()));
            request.params = requestParams;

            responseString = HttpHelper.performRequest(request);

            // 处理服务器崩溃
            if ("500".equals(responseString) || "404".equals(responseString)) {
                // Both server error replies collapse into "404", the single failure marker tested
                // below.
                responseString = "404";
            }
            Log.i("PushDialog", "PushDialog:" + responseString);
        }

        // This check is also reached when today was already checked, because responseString is
        // then still null. The cache is used only when the click flag reads false.
        if (TextUtils.isEmpty(responseString) || responseString.equals("404")) {
            if ( ! PushDialog.wasLastPushClicked()) {
                responseString = PushUtils.readValue("push_json_cache");
            }
        }

        if ( ! TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);

                String done = PushUtils.getJsonString(jsonObject, "done");
                // A "done" of "0" maps to "404", and a push_id of "-1" returns "-1". Neither is
                // "000", so the popup stays hidden in both cases.
                if (done.equals("0")) return "404";

                String pushId = PushUtils.getJsonString(jsonObject, "push_id");
                if (pushId.equals("-1")) return "-1";

                dialog.pushType = PushUtils.getJsonString(jsonObject, "content_push_type");
                dialog.dialogTitle = PushUtils.getJsonString(jsonObject, "dialog_title");
                dialog.mainTitle = PushUtils.getJsonString(jsonObject, "content_main_title");
                dialog.subTitle = PushUtils.getJsonString(jsonObject, "content_sub_title");
                dialog.messageText = PushUtils.getJsonString(jsonObject, "content_message");
                dialog.packageName = PushUtils.getJsonString(jsonObject, "content_package");
                dialog.url = PushUtils.getJsonString(jsonObject, "content_url");

                String icon = PushUtils.getJsonString(jsonObject, "content_icon");
                if ( ! TextUtils.isEmpty(icon)) {
                    // The icon value is appended to SERVER_HOST to form the download URL.
                    String iconUrlString = PushUtils.concat(PushUtils.SERVER_HOST, icon);

                    InputStream is = null;
                    // Any failure while downloading or decoding the icon is swallowed, so the push
                    // still shows without an icon.
                    try {
                        URL iconUrl = new URL(iconUrlString);
                        HttpURLConnection httpURLConnection = (HttpURLConnection)iconUrl.openConnection();
                        is = httpURLConnection.getInputStream();
                        dialog.iconBitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {

                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }

                // The id goes to both stores that getLastPushId reads: the PushUtils values first,
                // then the activity preference.
                PushUtils.writeValue("last_push_id", pushId);
                PushUtils.savePreference(dialog.activity, "last_push_id", pushId);

                // Caching the raw reply lets a later check with no server answer show the same
                // push again.
                PushUtils.writeValue("push_json_cache", responseString);
                return "000";
            } catch (Exception e) {
            }
        }
        // Empty content, or any exception while parsing, ends here as "404".
        return "404";
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread, which keeps the network calls in fetchPushContent
        // off the UI thread.
        return fetchPushContent();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread, where showing the popup is allowed; any result other than "000"
        // does nothing.
        if (((String) result).equals("000")) {
            dialog.showAnchored(dialog.anchorView);
        }
    }
}
