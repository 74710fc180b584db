/*
 * Describes the feedback request a PushDialog button sends. RequestTask calls buildRequest for the
 * parameters and passes the reply to onResult, which drops it. The push id is read when
 * buildRequest runs, not when this object is created.
 */
package com.evrarel.push;

import java.util.ArrayList;
import java.util.List;

import com.evrarel.frame.http.Request;
import com.evrarel.frame.http.RequestCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PushFeedbackRequest implements RequestCallback {
    /**
     * Either "1" or "0", as passed by PushDialog.onClick.
     */
    private final String feedbackType;
    final PushDialog dialog;

    PushFeedbackRequest(PushDialog pDialog, String feedback) {
        dialog = pDialog;
        feedbackType = feedback;
    }

    @Override
    public final Request buildRequest() {
        // Uses the same server URL as PushCheckTask, with a different action value.
        Request request = new Request(PushUtils.SERVER_URL);

        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("action", "promo_push_feedback"));
        requestParams.add(new BasicNameValuePair("from_app", dialog.activity.getPackageName()));
        requestParams.add(new BasicNameValuePair("language", PushUtils.getLanguage()));
        requestParams.add(new BasicNameValuePair("push_id", dialog.getLastPushId()));
        requestParams.add(new BasicNameValuePair("push_feedback", feedbackType));
        request.params = requestParams;

        return request;
    }

    @Override
    public final void onResult(String resultJSON) {
        // 发送完成后不论结果如何,都不处理,对用户无感知

    }
}
