/*
 * Edits one text value: shows the title, hint and original value passed in as extras, and on
 * Finish returns the trimmed text as "content" with RESULT_OK, then closes.
 */
package com.pritetro.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.pritetro.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_content_editor)
public class MineContentEditorActivity extends BaseActivity {

    @Extra
    String title;
    @Extra
    String hint;
    @Extra
    String oriValue;
    @ViewById
    protected EditText etValue;

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
        etValue.setHint(hint);
        etValue.setText(oriValue);
    }

    /**
     * Runs off the main thread through the subclass's background executor.
     */
    @Background
    @Click(R.id.tvFinish)
    void clickFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Trimming turns "  abc " into "abc", and input made only of spaces comes back as an empty
        // string.
        bundle.putString("content", etValue.getText().toString().trim());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
