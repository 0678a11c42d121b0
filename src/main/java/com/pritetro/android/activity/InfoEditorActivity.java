/*
 * One-field edit screen: it shows the title, hint and original value passed in as extras, and on
 * Finish sends the trimmed text to setMyInfo under the key named by type. A reply with code 0
 * shows its message and keeps the screen; any other code returns RESULT_OK and closes.
 */
package com.pritetro.android.activity;

import android.text.InputType;
import android.widget.EditText;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_info_editor)
public class InfoEditorActivity extends BaseActivity {

    @Extra
    String title;
    @Extra
    String oriValue;
    @Extra
    String hint;
    @Extra
    String type;//要修改的字段名

    @ViewById
    protected EditText etValue;

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
        etValue.setHint(hint);
        etValue.setText(oriValue);

        // Only the type "child_age" switches to numeric input; every other type keeps the layout's
        // input type.
        if (type.equals("child_age")) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Click(R.id.tvFinish)
    @Background
    void clickFinish() {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        // set replaces any earlier value, so the key holds one value; type "nickname" with text "
        // Tom " sends nickname=Tom.
        params.set(type, etValue.getText().toString().trim());

        ObjectInfo info = app.toolNet.setMyInfo(params);

        // No response (the request failed) keeps the screen open as it is.
        if (info == null) {
            return;
        }
        // Code 0 is the failure reply, and its msg is shown to the user.
        if (info.code == 0) {
            showAlert(info.msg);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
