// Stand-in for the push SDK's TokenResult: the result of turning push on or off.
package cn.jpush.android.ups;

public class TokenResult {
}
