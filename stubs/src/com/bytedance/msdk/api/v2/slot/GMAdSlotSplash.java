// Stand-in for the mediation ad SDK's GMAdSlotSplash: what a splash request asks for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash extends GMAdSlotBase {

    private GMAdSlotSplash(Builder builder) {
        super(builder);
    }

    public static class Builder extends SlotBuilder<Builder> {
        public Builder setTimeOut(int timeOutMillis) {
            return set("timeOut", timeOutMillis);
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(this);
        }
    }
}
