package com.garrilix.wifi.bean;

/**
 * Asks the lucky wheel to spin again when continueLottery is true.
 */
public class LotteryContinueEvent {
    private boolean continueLottery;

    public LotteryContinueEvent(boolean continueLottery) {
        this.continueLottery = continueLottery;
    }

    public boolean isContinueLottery() {
        return continueLottery;
    }
}
