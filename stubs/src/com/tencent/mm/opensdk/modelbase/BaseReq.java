// Stand-in for the WeChat SDK's BaseReq: a request that WeChat hands to the app's WXEntryActivity.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
