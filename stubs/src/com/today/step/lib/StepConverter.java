// Stand-in for the TodayStepCounter library's step conversions, named for what they do (the
// library's SportStepJsonUtils gives kilometres and kilocalories as text, not these numbers):
// steps to metres and kilocalories and back, at 0.7 m and 0.04 kcal a step.
package com.today.step.lib;

public class StepConverter {
    /** Steps to metres. */
    public static double stepsToMetres(int steps) {
        return steps * 7 / 10.0;
    }

    /** Steps to kilocalories. */
    public static double stepsToKilocalories(int steps) {
        return steps * 4 / 100.0;
    }

    /** Metres to steps. */
    public static double metresToSteps(int metres) {
        return metres * 10 / 7.0;
    }

    /** Kilocalories to steps. */
    public static double kilocaloriesToSteps(int kcal) {
        return kcal * 25.0;
    }
}
