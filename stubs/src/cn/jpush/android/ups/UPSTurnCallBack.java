// Stand-in for the push SDK's UPSTurnCallBack: told when push was turned on or off.
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult tokenResult);
}
