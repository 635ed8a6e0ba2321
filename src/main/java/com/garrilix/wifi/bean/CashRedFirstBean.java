package com.garrilix.wifi.bean;

/**
 * Reply of the first cash red-envelope request.
 */
public class CashRedFirstBean {
}
