/*
 * Wraps the list of HongBaoBean items; getList returns the stored reference.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The red-envelope chat list.
 */
public class HongBaoBeanList {
    private List<HongBaoBean> list;

    public List<HongBaoBean> getList() {
        return list;
    }
}
