// Stand-in for AndroidPicker (com.github.gzuliyujiang), not served by any registry: only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.List;

public class ProvinceEntity {
    private final String name;
    private final List<CityEntity> cityList;

    public ProvinceEntity(String name, List<CityEntity> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() { return name; }

    public List<CityEntity> getCityList() { return cityList; }
}
