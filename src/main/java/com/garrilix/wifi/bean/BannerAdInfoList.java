package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The list of H5 ad tasks returned for a page.
 */
public class BannerAdInfoList {
    private List<BannerAdInfo> list;

    public List<BannerAdInfo> getList() {
        return list;
    }
}
