// Stand-in for the TodayStepCounter library's TodayStepData: the steps of one day, read from the
// step service's JSON.
package com.today.step.lib;

public class TodayStepData {
    /** The day, as yyyy-MM-dd. */
    private String today;
    private long step;

    public TodayStepData() {
    }

    public TodayStepData(String today, long step) {
        this.today = today;
        this.step = step;
    }

    public String getToday() {
        return today;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }
}
