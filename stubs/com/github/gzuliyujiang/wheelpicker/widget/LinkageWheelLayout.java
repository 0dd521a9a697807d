// Stand-in for AndroidPicker (com.github.gzuliyujiang), not served by any registry: only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Three linked wheels: province, its cities, the city's counties. */
public class LinkageWheelLayout extends LinearLayout {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<ProvinceEntity> provinces = Collections.emptyList();

    public LinkageWheelLayout(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setWrapSelectorWheel(false);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((w, o, n) -> fillCities());
        wheels[1].setOnValueChangedListener((w, o, n) -> fillCounties());
    }

    public void setData(List<ProvinceEntity> provinces) {
        this.provinces = provinces;
        List<String> names = new ArrayList<>();
        for (ProvinceEntity p : provinces) {
            names.add(p.getName());
        }
        fill(wheels[0], names);
        fillCities();
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        ProvinceEntity p = getSelectedProvince();
        if (p != null) {
            for (CityEntity c : p.getCityList()) {
                names.add(c.getName());
            }
        }
        fill(wheels[1], names);
        fillCounties();
    }

    private void fillCounties() {
        List<String> names = new ArrayList<>();
        CityEntity c = getSelectedCity();
        if (c != null) {
            for (CountyEntity county : c.getCountyList()) {
                names.add(county.getName());
            }
        }
        fill(wheels[2], names);
    }

    private static void fill(NumberPicker wheel, List<String> names) {
        wheel.setDisplayedValues(null);
        wheel.setValue(0);
        wheel.setMaxValue(Math.max(names.size() - 1, 0));
        wheel.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[0]));
        wheel.setTag(names.size());
    }

    private static int selected(NumberPicker wheel) {
        return (Integer) wheel.getTag() > 0 ? wheel.getValue() : -1;
    }

    public ProvinceEntity getSelectedProvince() {
        int i = selected(wheels[0]);
        return i < 0 ? null : provinces.get(i);
    }

    public CityEntity getSelectedCity() {
        ProvinceEntity p = getSelectedProvince();
        int i = selected(wheels[1]);
        return p == null || i < 0 ? null : p.getCityList().get(i);
    }

    public CountyEntity getSelectedCounty() {
        CityEntity c = getSelectedCity();
        int i = selected(wheels[2]);
        return c == null || i < 0 ? null : c.getCountyList().get(i);
    }

    /** Text size in px (the wheels take it from Android 10 on). */
    public void setTextSize(float textSize) {
        // Below Android 10 this stub ignores the size. The library draws its own wheel view, which
        // takes a text size on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker w : wheels) {
                w.setTextSize(textSize);
            }
        }
    }

    /** The wheels draw every item in one weight, so this is kept as is. */
    public void setSelectedTextBold(boolean bold) { }

    /** false hides the lines around the selected item (Android 10 on). */
    public void setIndicatorEnabled(boolean enabled) {
        // This stub can only hide the lines, and only from Android 10 on; passing true does
        // nothing. The library's wheel view turns its indicator on or off on any version.
        if (!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker w : wheels) {
                w.setSelectionDividerHeight(0);
            }
        }
    }
}
