package com.garrilix.wifi.vfun.model;

import com.garrilix.wifi.vfun.utils.Config.FUNCTION;

/**
 * Posted by the result page with the function (tool) that just finished.
 */
public class FunctionEvent {
    private FUNCTION function;

    public FunctionEvent(FUNCTION function) {
        this.function = function;
    }
}
