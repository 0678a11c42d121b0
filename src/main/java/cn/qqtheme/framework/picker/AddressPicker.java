/*
 * Shows three linked wheels over an Area tree and reports which names and positions were picked.
 * The constructor flattens the tree into parallel name lists. makeCenterView fills the first wheel
 * from them; choosing an entry there refills the second wheel, and choosing one there refills the
 * third. The chosen names and indices live in fields that the wheel listeners write and onSubmit
 * reads. setSelectedIndex and setHideCounty must be called before the view is built to have any
 * effect.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;

/**
 * 地址选择器（区县及其学校）: the same wheels as CatPicker, over an Area tree.
 */
public class AddressPicker extends WheelPicker {
    /**
     * Parallel lists, as in CatPicker: provinceList[i] names an area, cityList[i][j] its children,
     * countyList[i][j][k] their children.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> countyList = new ArrayList<>();
    /**
     * Names stay empty strings until a wheel listener reports a selection, and onSubmit passes
     * whatever they hold at that moment.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    /**
     * These are positions in provinceList and the nested lists. Nothing checks them against the
     * lists' sizes.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedCountyIndex = 0;

    private OnAddressPickListener onAddressPickListener;
    private boolean hideCounty = false;

    /**
     * @param data 区县数据源, each area with its children (null children count as none)
     */
    public AddressPicker(Activity activity, ArrayList<Area> data) {
        super(activity);
        // The passed areas are changed in place: a null children list becomes an empty one. For
        // example, an area A with no children yields cityList entry ["A"] and countyList entry
        // [["A"]], so every index path stays filled.
        for (Area province : data) {
            provinceList.add(province.areaname);
            if (province.children == null) {
                province.children = new ArrayList<Area>();
            }
            ArrayList<String> cityListForAdd = new ArrayList<String>();
            ArrayList<ArrayList<String>> countyListOfProvince = new ArrayList<ArrayList<String>>();
            for (Area city : province.children) {
                cityListForAdd.add(city.areaname);
                ArrayList<String> countyListForAdd = new ArrayList<String>();
                // As in CatPicker, a child without children of its own is its own only county.
                if (city.children == null || city.children.size() == 0) {
                    countyListForAdd.add(city.areaname);
                } else {
                    for (Area county : city.children) {
                        countyListForAdd.add(county.areaname);
                    }
                }
                countyListOfProvince.add(countyListForAdd);
            }
            // An area without children likewise is its own only child and county.
            if (province.children.size() == 0) {
                cityListForAdd.add(province.areaname);
                ArrayList<String> countyListForAdd = new ArrayList<String>();
                countyListForAdd.add(province.areaname);
                countyListOfProvince.add(countyListForAdd);
            }
            cityList.add(cityListForAdd);
            countyList.add(countyListOfProvince);
        }
    }

    @Override
    @NonNull
    protected View makeCenterView() {
        // This throws when the constructor received an empty list.
        if (provinceList.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // With the county hidden the two wheels share the width.
        int wheelWidth = screenWidthPixels / (hideCounty ? 2 : 3);
        final WheelView provinceView = makeWheel(layout, wheelWidth);
        final WheelView cityView = makeWheel(layout, wheelWidth);
        // The county wheel is built even when hidden, so the city listener can always refill it.
        // Wheels are added in call order, which sets their left-to-right order.
        final WheelView countyView = makeWheel(layout, wheelWidth);
        if (hideCounty) {
            countyView.setVisibility(View.GONE);
        }

        provinceView.setItems(provinceList, selectedProvinceIndex);
        provinceView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedProvince = item;
                selectedProvinceIndex = index;
                // Each province change drops any earlier county position. The city wheel keeps its
                // preset index only for selections that are not user scrolls.
                selectedCountyIndex = 0;
                // A user scroll starts the child wheel at its first entry; otherwise the preset
                // index stays.
                cityView.setItems(cityList.get(selectedProvinceIndex), isUserScroll ? 0 : selectedCityIndex);
            }
        });
        // The first city list comes from the preset province index. An out-of-range preset makes
        // ArrayList.get throw here.
        cityView.setItems(cityList.get(selectedProvinceIndex), selectedCityIndex);
        cityView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedCity = item;
                selectedCityIndex = index;
                // This lookup depends on the province listener having already updated
                // selectedProvinceIndex to match the shown city list.
                countyView.setItems(countyList.get(selectedProvinceIndex).get(selectedCityIndex), isUserScroll ? 0 : selectedCountyIndex);
            }
        });
        countyView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedCounty = item;
                selectedCountyIndex = index;
            }
        });
        return layout;
    }

    /**
     * Every wheel gets the text, line and offset styling held by WheelPicker.
     */
    private WheelView makeWheel(LinearLayout layout, int width) {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setLineVisible(lineVisible);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        layout.addView(wheelView);
        return wheelView;
    }

    @Override
    public void onSubmit() {
        if (onAddressPickListener != null) {
            // With the county hidden, the county name is null and its index is 0, whatever the
            // hidden wheel holds.
            if (hideCounty) {
                onAddressPickListener.onAddressPicked(selectedProvince, selectedCity, null);
                onAddressPickListener.onAddressPickedIndex(selectedProvinceIndex, selectedCityIndex, 0);
            } else {
                onAddressPickListener.onAddressPicked(selectedProvince, selectedCity, selectedCounty);
                onAddressPickListener.onAddressPickedIndex(selectedProvinceIndex, selectedCityIndex, selectedCountyIndex);
            }
        }
    }

    /**
     * Sets the preselected indices; takes effect only if called before the view is built.
     */
    public void setSelectedIndex(int provinceIndex, int cityIndex) {
        // Values are stored unchecked. They must be valid positions in provinceList and in that
        // province's city list, or building the view fails.
        this.selectedProvinceIndex = provinceIndex;
        this.selectedCityIndex = cityIndex;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    public interface OnAddressPickListener {
        /**
         * @param province the area picked
         * @param city     the child picked
         * @param county   the grandchild picked, null when the county is hidden
         */
        void onAddressPicked(String province, String city, String county);

        void onAddressPickedIndex(int provinceIndex, int cityIndex, int countyIndex);
    }
}
