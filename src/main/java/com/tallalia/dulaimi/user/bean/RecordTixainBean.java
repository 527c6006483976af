/*
 * Holds three string values, money, frequency and withdrawalCount, as a plain bean with getters
 * and setters. Unlike the other beans in this package it does not implement Serializable.
 */
package com.tallalia.dulaimi.user.bean;

public class RecordTixainBean {



    private String money;

    private String frequency;
    private String withdrawalCount;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getWithdrawalCount() {
        return withdrawalCount;
    }

    public void setWithdrawalCount(String withdrawalCount) {
        this.withdrawalCount = withdrawalCount;
    }

    @Override
    public String toString() {
        // Prints all three fields, and any field that was never set appears as null.
        return "RecordTixainBean{" +
                ", money='" + money + '\'' +
                ", frequency=" + frequency +
                "\', withdrawalCount=" + withdrawalCount +
                '}';
    }
}
