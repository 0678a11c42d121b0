/*
 * Builds a three-column cascading picker from a tree of Cat nodes. The constructor flattens the
 * tree into parallel name lists indexed by province, then city, then county. makeCenterView
 * creates one WheelView per level, and each wheel's selection listener refills the wheels below it
 * from those lists and records the chosen name and index in fields. onSubmit hands those fields to
 * the registered listener, and the preset indices and hide flags are read when makeCenterView
 * builds the wheels.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.util.LogUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;

/**
 * 省市县数据选择器（①分类目录选择器）
 */
public class CatPicker extends WheelPicker {
    /**
     * The three lists run in parallel: cityList.get(p) holds the city names of province p, and
     * countyList.get(p).get(c) holds the county names of city c in that province.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> countyList = new ArrayList<>();
    /**
     * These stay empty strings until a wheel listener fires, and onSubmit reports whatever they
     * hold at that moment.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    /**
     * These seed the starting wheel positions in makeCenterView and are later overwritten by the
     * listeners and by setSelectedItem.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedCountyIndex = 0;

    private OnCatPickListener onCatPickListener;
    private boolean hideProvince = false, hideCounty = false;// default show province and county

    /**
     * 传入数据源
     *
     * @param data 三级分类数据源
     */
    public CatPicker(Activity activity, ArrayList<Cat> data) {
        // Mutates the given Cat objects by replacing null children with empty lists. For example,
        // province "A" with one city "B" that has no children yields provinceList ["A"], cityList
        // [["B"]] and countyList [[["B"]]].
        super(activity);
        int provinceSize = data.size();
        for (int i = 0; i < provinceSize; i++) {//省份
            Cat province = data.get(i);
            provinceList.add(province.catname);
            if (province.children == null) {
                province.children = new ArrayList<Cat>();
            }
            ArrayList<Cat> cityListOfProvince = province.children;
            ArrayList<String> cityListForAdd = new ArrayList<String>();
            ArrayList<ArrayList<String>> countyListOfProvince = new ArrayList<ArrayList<String>>();
            int citySize = cityListOfProvince.size();
            for (int j = 0; j < citySize; j++) {
                Cat city = cityListOfProvince.get(j);
                cityListForAdd.add(city.catname);
                if (city.children == null) {
                    city.children = new ArrayList<Cat>();
                }
                ArrayList<Cat> countyListOfCity = city.children;
                ArrayList<String> countyListForAdd = new ArrayList<String>();
                int countySize = countyListOfCity.size();
                // A city without counties is given its own name as its only county, so every
                // county list holds at least one entry.
                if (countySize == 0) {
                    countyListForAdd.add(city.catname);//add city which no county
                } else {
                    for (int k = 0; k < countySize; k++) {
                        Cat county = countyListOfCity.get(k);
                        countyListForAdd.add(county.catname);
                    }
                }
                countyListOfProvince.add(countyListForAdd);
            }
            // A province without cities likewise gets its own name as its only city and county,
            // so the city and county wheels are never empty.
            if (citySize == 0) {
                cityListForAdd.add(province.catname);
                ArrayList<String> countyListForAdd = new ArrayList<String>();
                countyListForAdd.add(province.catname);
                countyListOfProvince.add(countyListForAdd);
            }
            cityList.add(cityListForAdd);
            countyList.add(countyListOfProvince);
        }
    }

    @Override
    @NonNull
    protected View makeCenterView() {
        // Hiding the county overrides hiding the province, so at most one outer wheel is hidden
        // and the city wheel always shows.
        if (hideCounty) {
            hideProvince = false;//排除既隐藏省又隐藏县的矛盾情况
        }
        // Empty data is rejected here rather than in the constructor, since the cityList and
        // countyList lookups below would fail on an empty list.
        if (provinceList.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final WheelView provinceView = new WheelView(activity);
        // Each wheel is a third of the screen wide, and a hidden wheel is GONE, so the remaining
        // two sit centred by the layout gravity.
        provinceView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        provinceView.setTextSize(textSize);
        provinceView.setTextColor(textColorNormal, textColorFocus);
        provinceView.setLineVisible(lineVisible);
        provinceView.setLineColor(lineColor);
        provinceView.setOffset(offset);
        layout.addView(provinceView);
        if (hideProvince) {
            provinceView.setVisibility(View.GONE);
        }

        final WheelView cityView = new WheelView(activity);
        cityView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        cityView.setTextSize(textSize);
        cityView.setTextColor(textColorNormal, textColorFocus);
        cityView.setLineVisible(lineVisible);
        cityView.setLineColor(lineColor);
        cityView.setOffset(offset);
        layout.addView(cityView);

        final WheelView countyView = new WheelView(activity);
        countyView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        countyView.setTextSize(textSize);
        countyView.setTextColor(textColorNormal, textColorFocus);
        countyView.setLineVisible(lineVisible);
        countyView.setLineColor(lineColor);
        countyView.setOffset(offset);
        layout.addView(countyView);
        if (hideCounty) {
            countyView.setVisibility(View.GONE);
        }

        // The wheels are filled in order province, city, county, using the preset indices, so
        // those indices must lie within the data or the list lookups throw
        // IndexOutOfBoundsException.
        provinceView.setItems(provinceList, selectedProvinceIndex);
        provinceView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedProvince = item;
                selectedProvinceIndex = index;
                // A user scroll clears the county index before the refills below; a programmatic
                // selection keeps it, so a preset county survives.
                if (isUserScroll) selectedCountyIndex = 0;
                cityView.setItems(cityList.get(selectedProvinceIndex), isUserScroll ? 0 : selectedCityIndex);
                // The county wheel is refilled from the county list of the province's first city,
                // at position 0 after a user scroll or at the stored county index otherwise.
                countyView.setItems(countyList.get(selectedProvinceIndex).get(0), isUserScroll ? 0 : selectedCountyIndex);
            }
        });
        cityView.setItems(cityList.get(selectedProvinceIndex), selectedCityIndex);
        cityView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                selectedCity = item;
                selectedCityIndex = index;
                // A city change reloads the counties of the newly chosen city within the current
                // province, starting at the top after a user scroll.
                countyView.setItems(countyList.get(selectedProvinceIndex).get(selectedCityIndex), isUserScroll ? 0 : selectedCountyIndex);
            }
        });
        countyView.setItems(countyList.get(selectedProvinceIndex).get(selectedCityIndex), selectedCountyIndex);
        countyView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                // Only this listener sets the county name that onSubmit reports.
                selectedCounty = item;
                selectedCountyIndex = index;
            }
        });
        return layout;
    }

    @Override
    public void onSubmit() {
        // Without a listener, submitting does nothing; both callbacks fire on the same submit,
        // names first and then indices.
        if (onCatPickListener != null) {
            // With the county wheel hidden, the county is reported as null with index 0, whatever
            // county index is stored.
            if (hideCounty) {
                onCatPickListener.onCatPicked(selectedProvince, selectedCity, null);
                onCatPickListener.onCatPickedIndex(selectedProvinceIndex, selectedCityIndex, 0);
            } else {
                onCatPickListener.onCatPicked(selectedProvince, selectedCity, selectedCounty);
                onCatPickListener.onCatPickedIndex(selectedProvinceIndex, selectedCityIndex, selectedCountyIndex);
            }
        }
    }

    /**
     * Sets selected index of province,city
     *
     * @param provinceIndex the province index
     * @param cityIndex     the city index
     */
    public void setSelectedIndex(int provinceIndex, int cityIndex) {
        // The county index is left unchanged, so it keeps 0 or the value set earlier by
        // setSelectedItem.
        this.selectedProvinceIndex = provinceIndex;
        this.selectedCityIndex = cityIndex;
    }

    /**
     * Sets selected item,will scroll to the selected item
     * <p/>
     * 注意：传递参数前需要判断是否有该项，否则不执行更新操作。
     *
     * @param province the selected province
     * @param city     the selected city
     * @param county   the selected county
     */
    public void setSelectedItem(String province, String city, String county) {
        // Each level is matched by substring, and the first entry containing the argument wins.
        // With provinces ["Hebei", "Hubei"], the argument "Hubei" selects 1 but "bei" selects 0;
        // when nothing matches, that level's index stays as it was.
        for (int i = 0; i < provinceList.size(); i++) {
            String p = provinceList.get(i);
            if (p.contains(province)) {
                selectedProvinceIndex = i;
                LogUtils.debug("init select province: " + p);
                break;
            }
        }
        // The city search runs inside the province chosen just above, and the county search inside
        // that city, so a failed province match searches the previously selected province.
        ArrayList<String> cities = cityList.get(selectedProvinceIndex);
        for (int i = 0; i < cities.size(); i++) {
            String c = cities.get(i);
            if (c.contains(city)) {
                selectedCityIndex = i;
                LogUtils.debug("init select city: " + c);
                break;
            }
        }
        ArrayList<String> counties = countyList.get(selectedProvinceIndex).get(selectedCityIndex);
        for (int i = 0; i < counties.size(); i++) {
            String c = counties.get(i);
            if (c.contains(county)) {
                selectedCountyIndex = i;
                LogUtils.debug("init select county: " + c);
                break;
            }
        }
        LogUtils.debug(String.format("init select index: %s-%s-%s", selectedProvinceIndex, selectedCityIndex, selectedCountyIndex));
    }

    public void setHideProvince(boolean hideProvince) {
        // This flag has no effect on the built view when the county is also hidden, because
        // makeCenterView clears it then.
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        // Besides hiding the wheel, this flag makes onSubmit report a null county.
        this.hideCounty = hideCounty;
    }

    public void setOnCatPickListener(OnCatPickListener onCatPickListener) {
        this.onCatPickListener = onCatPickListener;
    }

    /**
     * Receives the submitted selection twice: once as names and once as indices into the lists
     * built by the constructor.
     */
    public interface OnCatPickListener {
        /**
         * When picked cat.
         *
         * @param province the province which selected
         * @param city     the city which selected
         * @param county   the county which selected
         */
        void onCatPicked(String province, String city, String county);

        /**
         * when cat picked with index
         *
         * @param provinceIndex the province index in provinceList
         * @param cityIndex     the city index in cityList
         * @param countyIndex   the county index in countyList
         */
        void onCatPickedIndex(int provinceIndex, int cityIndex, int countyIndex);
    }
}
