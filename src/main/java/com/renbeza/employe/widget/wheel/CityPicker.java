/*
 * Region chooser built entirely in code: a title bar with cancel and confirm, then three
 * NumberPicker wheels for province, city and district. setaddressinfo groups a flat list of
 * PCDInfo rows into a province → city → districts tree and fills the wheels from left to right,
 * each column reading the value of the one before it. Turning the province wheel refills cities
 * and districts, and turning the city wheel refills districts, each time at the first entry.
 * Confirm posts the chosen district's PCDInfo to the Handler given by setHandler.
 */
package com.renbeza.employe.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renbeza.employe.model.PCDInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择：三列滚轮（省、市、区）和取消、确定按钮。
 * 确定时向 Handler 发 44400999，obj 为选中的 PCDInfo；取消时发 44400998
 */
public class CityPicker extends LinearLayout {

    public static final int MSG_SELECTED = 44400999;
    public static final int MSG_CANCEL = 44400998;

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;

    /**
     * Province name → city name → the rows of its districts, in the order of the list.
     */
    private final Map<String, Map<String, List<PCDInfo>>> tree = new LinkedHashMap<>();
    /**
     * These arrays mirror what the wheels show, so a wheel's value is an index into them; every
     * refill replaces them together with the wheel.
     */
    private String[] provinces = new String[0];
    private String[] cities = new String[0];
    private List<PCDInfo> districts = new ArrayList<>();

    private Handler handler;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(12);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createButton("取消", Color.parseColor("#666666"));
        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView confirm = createButton("确定", Color.parseColor("#1E90FF"));
        titleBar.addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        wheels.setPadding(padding, 0, padding, padding);
        provincePicker = createPicker();
        cityPicker = createPicker();
        districtPicker = createPicker();
        wheels.addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A new province drops the earlier city and district choice: the null names make both
        // columns start at their first entry.
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(null, null));
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> showDistricts(null));

        cancel.setOnClickListener(v -> sendMessage(MSG_CANCEL, null));
        confirm.setOnClickListener(v -> {
            // districts is empty only when no rows were loaded, because each city in the tree
            // holds at least one row; confirm then sends a cancel.
            if (districts.isEmpty()) {
                sendMessage(MSG_CANCEL, null);
            } else {
                // The district wheel's value indexes districts, the rows of the chosen city, so
                // the receiver gets the whole PCDInfo row, never null since null rows are skipped.
                sendMessage(MSG_SELECTED, districts.get(districtPicker.getValue()));
            }
        });
    }

    private TextView createButton(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(dp(16), dp(12), dp(16), dp(12));
        return tv;
    }

    private NumberPicker createPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the soft keyboard away: the wheels are for scrolling only.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, the first and last entries act as hard stops instead of looping round.
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 选择结果发给此 Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置省市区数据，默认选中第一项
     */
    public void setaddressinfo(List<PCDInfo> list) {
        setaddressinfo(list, null, null, null);
    }

    /**
     * 设置省市区数据并选中给定的省、市、区（找不到的选第一项）
     */
    public void setaddressinfo(List<PCDInfo> list, String province, String city, String district) {
        // The tree is rebuilt on each call, so new data replaces the old rather than adding to it.
        tree.clear();
        if (list != null) {
            for (PCDInfo info : list) {
                if (info == null) {
                    continue;
                }
                // Rows with the same province and city share one list, and LinkedHashMap keeps
                // first-seen order: rows (A,X,1), (B,Y,2), (A,X,3) give provinces A, B, and under
                // A/X the districts 1 then 3.
                Map<String, List<PCDInfo>> cityMap = tree.get(name(info.getProvinceName()));
                if (cityMap == null) {
                    cityMap = new LinkedHashMap<>();
                    tree.put(name(info.getProvinceName()), cityMap);
                }
                List<PCDInfo> districtList = cityMap.get(name(info.getCityName()));
                if (districtList == null) {
                    districtList = new ArrayList<>();
                    cityMap.put(name(info.getCityName()), districtList);
                }
                districtList.add(info);
            }
        }
        provinces = tree.keySet().toArray(new String[0]);
        // The province wheel must be set before showCities, which reads its value to choose the
        // city map.
        setValues(provincePicker, provinces, indexOf(provinces, province));
        showCities(city, district);
    }

    private void showCities(String city, String district) {
        // With no data, the wheel shows a single blank row whose value 0 is not an index into
        // provinces, so the map lookup is skipped.
        Map<String, List<PCDInfo>> cityMap = provinces.length == 0 ? null : tree.get(provinces[provincePicker.getValue()]);
        cities = cityMap == null ? new String[0] : cityMap.keySet().toArray(new String[0]);
        setValues(cityPicker, cities, indexOf(cities, city));
        showDistricts(district);
    }

    private void showDistricts(String district) {
        Map<String, List<PCDInfo>> cityMap = provinces.length == 0 ? null : tree.get(provinces[provincePicker.getValue()]);
        List<PCDInfo> list = cityMap == null || cities.length == 0 ? null : cityMap.get(cities[cityPicker.getValue()]);
        districts = list == null ? new ArrayList<>() : list;
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            // Duplicate district names stay as separate rows; indexOf then selects the first
            // match.
            names[i] = name(districts.get(i).getDistrictName());
        }
        setValues(districtPicker, names, indexOf(names, district));
    }

    /**
     * An empty column shows one blank row, since the wheel needs at least one value.
     */
    private void setValues(NumberPicker picker, String[] values, int index) {
        String[] shown = values.length == 0 ? new String[]{""} : values;
        // The old labels are cleared before the range changes, so the earlier array, which may be
        // shorter, is never read beyond its end while min and max are reset.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        // The index is kept within 0..last; a name that is not found gives 0 from indexOf, the
        // first row.
        picker.setValue(Math.max(0, Math.min(index, shown.length - 1)));
    }

    private static int indexOf(String[] values, String value) {
        if (value != null) {
            for (int i = 0; i < values.length; i++) {
                if (value.equals(values[i])) {
                    return i;
                }
            }
        }
        // A null or unknown name selects the first row.
        return 0;
    }

    private static String name(String s) {
        // Null names become "", so they still work as map keys and as wheel labels.
        return s == null ? "" : s;
    }

    private void sendMessage(int what, Object obj) {
        if (handler != null) {
            // With no handler set, the choice is dropped without any message.
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
