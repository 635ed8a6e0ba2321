package com.garrilix.wifi.bean;

/**
 * Company row of the "me" page list.
 */
public class HomeMeCompany {
}
