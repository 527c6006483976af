/*
 * Serializable name/value string pair, filled through its setters. toString prints both fields.
 */
package com.tallalia.dulaimi.home.bean;

import java.io.Serializable;

/**
 * 基础配置项：index/index 的 data.Config 里的一条 {name, value}
 */
public class BasifConfigBean implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BasifConfigBean{name='" + name + "', value='" + value + "'}";
    }
}
