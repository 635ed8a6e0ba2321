// Stand-in for the push SDK's CustomMessage: a pass-through message that shows no notification.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    /** The message's extras as a JSON object text. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + ", extra=" + extra + "}";
    }
}
