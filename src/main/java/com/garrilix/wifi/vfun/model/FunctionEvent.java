package com.garrilix.wifi.vfun.model;

import com.garrilix.wifi.vfun.utils.Config.FUNCTION;

/**
 * Posted by the result page with the function (tool) of a tapped suggestion (or, on back, the
 * deep clean that just finished); the tools tab (InternetSpeedFragment) opens it.
 */
public class FunctionEvent {
    private FUNCTION function;

    public FunctionEvent(FUNCTION function) {
        this.function = function;
    }

    public FUNCTION getFunction() {
        return function;
    }
}
