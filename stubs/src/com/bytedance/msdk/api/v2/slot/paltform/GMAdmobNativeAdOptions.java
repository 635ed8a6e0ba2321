// Stand-in for the mediation ad SDK's native-ad options of one network (the callers set none).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
