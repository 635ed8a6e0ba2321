/*
 * Pairs a boolean flag with an AnswerRedRateBean, the same type AnswerKingPageBean holds in
 * red_rate; accessors store and return values unchanged.
 */
package com.garrilix.wifi.bean;

public class AnswerKingAnswerBean {

    private boolean flag;
    private AnswerRedRateBean red_rate;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public AnswerRedRateBean getRed_rate() {
        return red_rate;
    }

    public void setRed_rate(AnswerRedRateBean red_rate) {
        this.red_rate = red_rate;
    }

}
