package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The tabs of the home shell, in order.
 */
public class TabConfigList {
    private List<TabBean> list;

    public TabConfigList() {
    }

    public List<TabBean> getList() {
        return list;
    }

    public void setList(List<TabBean> list) {
        this.list = list;
    }
}
