/*
 * Node of the parsed region tree holding a city name and its districts. The district list starts
 * empty, so a city without districts still returns a list; setDistrictModels replaces that list
 * outright.
 */
package com.tallalia.dulaimi.user.bean.city;

import java.util.ArrayList;
import java.util.List;

/**
 * 市
 */
public class CityModel {

    private String name;
    private List<DistrictModel> districtModels = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictModels() {
        return districtModels;
    }

    public void setDistrictModels(List<DistrictModel> districtModels) {
        this.districtModels = districtModels;
    }
}
