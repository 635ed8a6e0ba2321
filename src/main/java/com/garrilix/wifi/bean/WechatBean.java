/*
 * Holds a WeChat user's profile fields for reading only: there is no constructor with arguments
 * and no setter, so each getter returns exactly what was stored when the object was filled.
 */
package com.garrilix.wifi.bean;

/**
 * WeChat user info read after the WeChat login.
 */
public class WechatBean {
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
