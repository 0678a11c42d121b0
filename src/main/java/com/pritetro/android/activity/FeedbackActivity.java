/*
 * Sends the user's typed feedback and closes the screen once the server accepts it.
 */
package com.pritetro.android.activity;

import android.widget.EditText;

import com.pritetro.android.R;
import com.pritetro.android.entity.BaseInfo;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewById
    protected EditText etValue;

    @Click(R.id.ivSend)
    @Background
    void clickFinish(){

        // Sends ok, post_type and content as form fields; set replaces any earlier value for the
        // same key.
        LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        map.set("ok", "1");
        map.set("post_type", "json");
        map.set("content", etValue.getText().toString());
        BaseInfo data = app.toolNet.sendFeedback(map);
        // A null reply ends the call silently and leaves the screen open.
        if (data == null) {
            return;
        }

        // A result of 0 shows the server message as an alert and keeps the text for another try.
        // Any other result shows the message briefly and closes the screen.
        if (data.result == 0) {
            showAlert(data.msg);
        } else {
            showMsg(data.msg);
            finish();
        }
    }
}
