/*
 * Holds one delivery address record as plain string fields that are read and written only through
 * getters and setters, with nothing checked or derived. It implements Serializable, which lets an
 * OrderMsg carry it as its nested address and still be serialized whole.
 */
package com.tallalia.dulaimi.user.bean;

import java.io.Serializable;

/**
 * Every field is a String, so numeric-looking values such as id or phone keep whatever text was
 * set, including leading zeros.
 */
public class CityItemBean implements Serializable {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    private String ondefault;

    public String getOndefault() {
        return ondefault;
    }

    public void setOndefault(String ondefault) {
        this.ondefault = ondefault;
    }
    private String phone;
    private String calculatedAddress;
    private String contacts;
    private String id;
    private String economize;
    private String market;
    private String county;

    /**
     * Leaves every field null until the setters run.
     */
    public CityItemBean(){}
    /**
     * Sets only phone, calculatedAddress, contacts and id; address, ondefault, economize, market
     * and county stay null until their setters are called.
     */
    public CityItemBean(String phone, String calculatedAddress, String contacts, String id) {
        this.phone = phone;
        this.calculatedAddress = calculatedAddress;
        this.contacts = contacts;
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCalculatedAddress() {
        return calculatedAddress;
    }

    public void setCalculatedAddress(String calculatedAddress) {
        this.calculatedAddress = calculatedAddress;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getEconomize() {
        return economize;
    }

    public void setEconomize(String economize) {
        this.economize = economize;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Quotes the first four values but prints ondefault, economize, market and county
        // unquoted, and does not include address; a field that was never set prints as the word
        // null.
        return "CityItemBean{" +
                "phone='" + phone + '\'' +
                ", calculatedAddress='" + calculatedAddress + '\'' +
                ", contacts='" + contacts + '\'' +
                ", id='" + id + '\'' +
                ", ondefault=" + ondefault +
                ", economize=" + economize +
                ", market=" + market +
                ", county=" + county +
                '}';
    }
}
