// Stand-in for the mediation ad SDK's GMAdSlotGDTOption: slot options for one network (video muting, logo place).
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {
    private final boolean autoPlayMuted;
    private final FrameLayout.LayoutParams nativeAdLogoParams;

    private GMAdSlotGDTOption(Builder builder) {
        autoPlayMuted = builder.autoPlayMuted;
        nativeAdLogoParams = builder.nativeAdLogoParams;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private FrameLayout.LayoutParams nativeAdLogoParams;

        public Builder setGDTAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption(this);
        }
    }
}
