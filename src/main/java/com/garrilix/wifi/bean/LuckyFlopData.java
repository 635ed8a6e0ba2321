package com.garrilix.wifi.bean;

/**
 * Card flop page data: draws allowed today, draws used and the banner ads, in the same shape as
 * the idiom game's page data.
 */
public class LuckyFlopData extends GIPageBean {
}
