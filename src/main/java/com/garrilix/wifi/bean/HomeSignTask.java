package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Sign-in row of the home list: the week of sign days, its title and hot text, and the words
 * of the sign animation.
 */
public class HomeSignTask {
    private String sign_title;
    private String sign_hot;
    private List<HomeMainSignBean> list;
    private List<String> adWord;

    public String getSign_title() {
        return sign_title;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public List<HomeMainSignBean> getList() {
        return list;
    }

    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }

    public List<String> getAdWord() {
        return adWord;
    }

    public void setAdWord(List<String> adWord) {
        this.adWord = adWord;
    }
}
