/*
 * Wraps the cash record rows, one CountInfo each; the list may be null.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The cash record list.
 */
public class CzjlInfoBeanList {
    private List<CountInfo> list;

    public List<CountInfo> getList() {
        return list;
    }
}
