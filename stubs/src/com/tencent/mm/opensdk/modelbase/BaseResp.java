// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app, handed to the
// app's WXEntryActivity.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
}
