// Stand-in for the TodayStepCounter library's step conversions under the obfuscated name u131c:
// steps to metres and kilocalories and back, at 0.7 m and 0.04 kcal a step.
package com.today.step.lib;

public class u131c {
    /** Steps to metres. */
    public static double ກ(int steps) {
        return steps * 7 / 10.0;
    }

    /** Steps to kilocalories. */
    public static double ᔑ(int steps) {
        return steps * 4 / 100.0;
    }

    /** Metres to steps. */
    public static double ᨳ(int metres) {
        return metres * 10 / 7.0;
    }

    /** Kilocalories to steps. */
    public static double ᢚ(int kcal) {
        return kcal * 25.0;
    }
}
