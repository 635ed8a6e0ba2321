package com.garrilix.wifi.bean;

/**
 * A cash red packet: the amount won, the balance after it and what is still missing before a
 * withdrawal.
 */
public class RedPackageBean {
    private double red;
    private double balance;
    private double difference;

    public double getRed() {
        return red;
    }

    public double getBalance() {
        return balance;
    }

    public double getDifference() {
        return difference;
    }
}
