/*
 * Shows one message passed in as an intent extra. The message is read again through the network
 * tool on a background thread, and the result is drawn on the UI thread.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritetro.android.R;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity {

    @ViewById
    TextView tvMobile, tvType, tvDate;
    @ViewById
    WebView wvContent;

    @Extra
    MessageItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        wvContent.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        reloadData();
    }

    @Background
    void reloadData() {
        // The id is turned into a string; on a null result item keeps the extra's value and the
        // views stay unset.
        ObjectInfo oi = app.toolNet.readMessage("" + item.id);
        if (oi != null) {
            item = (MessageItem) oi.data;
            updateView();
        }
    }

    @UiThread
    void updateView() {
        // is_read equal to 2 gives the read label, and any other value the unread one; the date
        // line is filled only for a non-empty create_time.
        tvType.setText(item.is_read==2?"已读":"未读");
        tvType.setBackgroundResource(R.drawable.shape_type_read_button);
        if (!TextUtils.isEmpty(item.create_time))
            tvDate.setText("发送时间：" + item.create_time);

        // Using the root URL as the base lets relative links in the HTML resolve against it.
        wvContent.loadDataWithBaseURL(app.toolNet.getRootUrl(), item.content,
                "text/html", "UTF-8", null);
    }

}
