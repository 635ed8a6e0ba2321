package com.garrilix.wifi.bean;

/**
 * A traffic-to-gold exchange shown on the home page: flow is the gold to exchange, type the
 * step (1 exchange, 2 exchanged, 3 nothing to exchange, 4 message) and msg its text.
 */
public class FlowExchangeBean {
    private double flow;
    private String msg;
    private int type;

    public double getFlow() {
        return flow;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
