/*
 * Popup that shows a push delivered by the server. checkPush starts a PushCheckTask, which fills
 * the content fields and, on success, calls showAnchored with anchorView; that builds the views
 * once through initView. The first button installs an app by package name or opens the URL, then
 * sends feedback "1". The third button sends "0", and the second only closes the popup. Static
 * helpers read the stored push id, date and click flag that the task relies on.
 */
package com.evrarel.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrarel.frame.http.RequestCallback;
import com.evrarel.frame.http.RequestTask;

public final class PushDialog extends PopupDialogBase {
    /**
     * Created in the constructor, so checkPush always has a task whose status it can inspect.
     */
    private AsyncTask checkTask;
    PushCallback listener;
    View anchorView;
    /**
     * The content fields below are written by PushCheckTask on its worker thread and read by
     * initView when the popup is built.
     */
    String pushType;
    String dialogTitle;
    String mainTitle;
    String subTitle;
    String messageText;
    String url;
    String packageName;
    /**
     * View references are assigned in initView and stay null until the popup is first built.
     */
    TextView titleView;
    TextView mainTitleView;
    TextView subTitleView;
    TextView messageView;
    ImageView iconView;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    /**
     * Stays null when the push gives no icon or the download fails.
     */
    Bitmap iconBitmap;

    /**
     * The task receives this dialog so it can write the content fields and later show the popup.
     */
    private PushDialog(Activity activity) {
        super(activity);
        checkTask = new PushCheckTask(this);
    }

    public PushDialog(Activity activity, View showTo) {
        this(activity);
        // The task reads anchorView only in onPostExecute, so setting it after the task is created
        // is enough.
        anchorView = showTo;
    }

    @Override
    public final void initView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent, so the layout is not attached to any existing view.
        View layout = inflater.inflate(PushLayoutIds.dialogLayoutId, null);

        titleView = (TextView) layout.findViewById(PushViewIds.titleId);
        messageView = (TextView) layout.findViewById(PushViewIds.messageId);
        iconView = (ImageView) layout.findViewById(PushViewIds.iconId);
        mainTitleView = (TextView) layout.findViewById(PushViewIds.mainTitleId);
        subTitleView = (TextView) layout.findViewById(PushViewIds.subTitleId);

        firstButton = (Button) layout.findViewById(PushViewIds.firstButtonId);
        secondButton = (Button) layout.findViewById(PushViewIds.secondButtonId);
        thirdButton = (Button) layout.findViewById(PushViewIds.thirdButtonId);
        // All three buttons report to onClick, which tells them apart by identity.
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);

        // Each optional view is filled and made visible only for a non-empty value; otherwise it
        // keeps its visibility from the layout.
        if ( ! TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
        }
        if ( ! TextUtils.isEmpty(mainTitle)) {
            mainTitleView.setText(mainTitle);
            mainTitleView.setVisibility(View.VISIBLE);
        }
        if ( ! TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        if ( ! TextUtils.isEmpty(messageText)) {
            // A leading tab indents the first line of the message.
            messageView.setText("\t" + messageText);
            messageView.setVisibility(View.VISIBLE);
        }
        if (iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);
            iconView.setVisibility(View.VISIBLE);
        }

        // Full width, content height and focusable. Assigning popupWindow marks the views as
        // built, so showAnchored does not call initView again for this instance.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * 获取服务器上的推送,推送成功时显示出来
     *
     */
    public final void checkPush() {
        // A task runs once, so a later check takes a new one.
        if (checkTask.getStatus() != AsyncTask.Status.PENDING)
            checkTask = new PushCheckTask(this);
        // fetchPushContent runs off the UI thread, and the popup appears only if it returns "000".
        checkTask.execute();
    }

    /**
     * 获取上次推送的信息Id,可以由此发送反馈
     */
    final String getLastPushId() {
        // 首先从缓存中获取,必须是有效的数字
        String id = PushUtils.readValue("last_push_id");
        if ( ! TextUtils.isEmpty(id)) {
            try {
                // Parsed only to validate the value: "12" is returned, while "abc" falls through
                // to the preference.
                Integer.parseInt(id);
                return id;
            } catch (Exception e) {

            }
        }

        // 然后从Activity保存的设置中获取
        id = PushUtils.readPreference(activity, "last_push_id");

        // 如果仍然为空,返回"-1"
        if ( TextUtils.isEmpty(id)) {
            // Requests therefore always carry a push_id, "-1" when none is known.
            id = "-1";
        }

        return id;
    }

    /**
     * Returns 0 when the value is missing or not a number. Encoded dates are at least 101, so 0
     * never matches and forces a fetch.
     */
    static int getLastPushDate() {
        String dateString = PushUtils.readValue("last_push_date");
        int r = 0;
        try {
            if ( ! TextUtils.isEmpty(dateString)) {
                r = Integer.parseInt(dateString);
            }
        } catch (Exception e) {

        }
        return r;
    }

    /**
     * Defaults to true when nothing is stored, so the cached push is reused only after a stored
     * "false". Boolean.valueOf yields false for any text other than "true", ignoring case.
     */
    static boolean wasLastPushClicked() {
        String clickedString = PushUtils.readValue("last_push_clicked");
        boolean r = true;
        try {
            if ( ! TextUtils.isEmpty(clickedString)) {
                r = Boolean.valueOf(clickedString);
            }
        } catch (Exception e) {

        }
        return r;
    }

    @Override
    public final void onClick(View v) {
        if (v == firstButton) {
            dismissPopup();
            // The package name takes precedence over the URL; with neither set, only the feedback
            // is sent.
            if ( ! TextUtils.isEmpty(packageName)) {
                // The APK path is PushUtils.SDCARD followed by the package name and ".apk", e.g.
                // com.example.app.apk.
                PushUtils.downloadAndInstall(activity, packageName,
                        PushUtils.concat(PushUtils.SDCARD, packageName, ".apk"));
            } else if ( ! TextUtils.isEmpty(url)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
            }

            // 发送反馈
            sendFeedback("1");
        } else if (v == secondButton) {
            dismissPopup();
        } else if (v == thirdButton) {
            dismissPopup();

            // 发送反馈
            sendFeedback("0");
        }
    }

    /**
     * Sends in the background through RequestTask, and PushFeedbackRequest builds the request and
     * ignores the reply.
     */
    private void sendFeedback(String feedbackAction) {
        RequestTask requestTask = new RequestTask();
        RequestCallback requestCallback = new PushFeedbackRequest(this, feedbackAction);
        requestTask.execute(new RequestCallback[]{requestCallback});
    }
}
