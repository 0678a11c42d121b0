/*
 * Lets the user choose a province and city from app.schoolList and saves the chosen area id to the
 * user profile under the key named by the field extra. initViews copies the list, uses
 * initAreaInfo to find the indices matching the incoming areaid, and opens a picker preselected
 * there. Picking a row updates the label and overwrites areaid. clickFinish sends areaid through
 * toolNet.setMyInfo on a background thread and closes with RESULT_OK when the reply code is
 * nonzero.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.Area;

import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_school_editor)
public class SchoolEditorActivity extends BaseActivity implements AddressPicker.OnAddressPickListener {

    @ViewById
    protected TextView tvArea;
    /**
     * Incoming area id to preselect; it is replaced by the picked one and then sent by
     * clickFinish.
     */
    @Extra
    String areaid;
    /**
     * Name of the profile parameter that receives areaid.
     */
    @Extra
    String field;

    private AddressPicker picker;
    private ArrayList<Area> data;
    private String provinceStr;
    private String cityStr;
    private int selectedProvinceIndex;
    private int selectedCityIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        data = new ArrayList<>();
        initAreaInfo();
        // cityStr stays null when areaid matches no city, including when it matches a province
        // directly, so the label falls back to the prompt text.
        if (cityStr == null) {
            tvArea.setText("设置学校");
        } else {
            tvArea.setText(cityStr);
        }
        picker = new AddressPicker(this, data);
        picker.setHideCounty(true);
        // Both indices stay 0 when nothing matched, so the picker opens on the first province and
        // its first city.
        picker.setSelectedIndex(selectedProvinceIndex, selectedCityIndex);
        picker.setOnAddressPickListener(this);
        picker.show();
    }

    @Click(R.id.rlArea)
    void showAreaPicker() {
        picker.show();
    }

    @Override
    public void onAddressPicked(String province, String city, String county) {
        tvArea.setText(province + " " + city);
    }

    @Override
    public void onAddressPickedIndex(int provinceIndex, int cityIndex, int countyIndex) {
        // Counties are hidden, so only the province and city indices count. The chosen city's id
        // replaces the areaid extra; a province without cities stands for itself.
        Area province = data.get(provinceIndex);
        areaid = province.children.isEmpty() ? province.areaid : province.children.get(cityIndex).areaid;
    }

    // Finds the preselected province/city indices for the current areaid
    void initAreaInfo() {
        data.addAll(app.schoolList);
        for (int i = 0; i < data.size(); i++) {
            Area province = data.get(i);
            // equals is called on the list entry, so a null areaid never matches and never throws
            // here.
            if (province.areaid.equals(areaid)) {
                selectedProvinceIndex = i;
                provinceStr = province.areaname;
                // Returns at the first match; a province match leaves selectedCityIndex at 0.
                return;
            }
            ArrayList<Area> cityList = province.children;
            if (cityList != null) {
                for (int j = 0; j < cityList.size(); j++) {
                    Area city = cityList.get(j);
                    if (city.areaid.equals(areaid)) {
                        selectedProvinceIndex = i;
                        selectedCityIndex = j;
                        provinceStr = province.areaname;
                        cityStr = city.areaname;
                        return;
                    }
                }
            }
        }
    }

    @Background
    @Click(R.id.tvFinish)
    void clickFinish() {
        LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
        params.set(field, areaid);
        ObjectInfo result = app.toolNet.setMyInfo(params);
        // A null result ends silently. Code 0 shows the server message and keeps the screen open;
        // any other code reports RESULT_OK to the caller and closes.
        if (result == null) return;
        if (result.code == 0) {
            showAlert(result.msg);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
