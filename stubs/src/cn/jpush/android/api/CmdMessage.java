// Stand-in for the push SDK's CmdMessage: the result of an SDK command.
package cn.jpush.android.api;

public class CmdMessage {
}
