/*
 * Gender picker that preselects the current value from the oriValue extra and saves the new
 * choice. clickFinish runs in the background and sends sex through setMyInfo as 1 for male or 2
 * for female. If the reply code is 0 it shows the server message; otherwise it returns RESULT_OK
 * and closes the screen.
 */
package com.pritetro.android.activity;

import android.widget.RadioButton;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_gender_info_editor)
public class GenderInfoEditorActivity extends BaseActivity {
    @ViewById
    RadioButton rbMale,rbFemale;
    @Extra
    String oriValue;

    @AfterViews
    void initViews(){
        tvTitle.setText("请选择性别");
        // A missing value defaults to male; "1" also selects male, and any other string selects
        // female.
        if(oriValue == null){
            rbMale.setChecked(true);
            return;
        }
        if(oriValue.equals("1")){
            rbMale.setChecked(true);
        }else{
            rbFemale.setChecked(true);
        }
    }

    @Click(R.id.tvFinish)
    @Background
    void clickFinish(){
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set("sex", rbMale.isChecked()?"1":"2");
        ObjectInfo objectInfo = app.toolNet.setMyInfo(params);
        // A null reply shows nothing and leaves the screen open.
        if(objectInfo == null) return;
        if(objectInfo.code == 0){
            showAlert(objectInfo.msg);
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }

}
