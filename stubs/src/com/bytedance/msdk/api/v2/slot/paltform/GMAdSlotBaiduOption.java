// Stand-in for the mediation ad SDK's GMAdSlotBaiduOption: slot options for one network (the callers set none).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
