/*
 * Leaf of the parsed region tree: a district name and its zipcode, both copied from XML
 * attributes.
 */
package com.tallalia.dulaimi.user.bean.city;

/**
 * 区县
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
