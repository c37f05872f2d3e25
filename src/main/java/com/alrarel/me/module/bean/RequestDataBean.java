/*
 * Public fields receive the decoded values and getters read them. The ip field has no getter and
 * is read directly. data holds the servers as ChangeServerBean, and the nested Country holds a
 * code and name pair. status is an int and app_version a double.
 */
package com.alrarel.me.module.bean;

import java.util.List;

/**
 * The decoded list reply. Field names follow the JSON keys; ip and country describe the caller.
 */
public class RequestDataBean {
    public int status;
    public String api_ver;
    public double app_version;
    public String down_url;
    public String ip;
    public Country country;
    public List<ChangeServerBean> data;

    public int getStatus() {
        return status;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public double getApp_version() {
        return app_version;
    }

    public String getDown_url() {
        return down_url;
    }

    public Country getCountry() {
        return country;
    }

    public List<ChangeServerBean> getData() {
        return data;
    }

    public static class Country {
        public String code;
        public String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
