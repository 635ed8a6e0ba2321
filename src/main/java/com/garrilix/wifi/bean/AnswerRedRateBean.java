package com.garrilix.wifi.bean;

/**
 * Progress towards the answer-game red packet: start answers done out of end.
 */
public class AnswerRedRateBean {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
