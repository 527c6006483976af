/*
 * Root node of the parsed region tree holding a province name and its cities. The city list starts
 * empty, and setCityModels replaces it rather than merging into it.
 */
package com.tallalia.dulaimi.user.bean.city;

import java.util.ArrayList;
import java.util.List;

/**
 * 省
 */
public class PrivinceModel {

    private String name;
    private List<CityModel> cityModels = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityModels() {
        return cityModels;
    }

    public void setCityModels(List<CityModel> cityModels) {
        this.cityModels = cityModels;
    }
}
