/*
 * Event object that names, by an int position code, where a full-screen video was closed, and
 * whether that close was an unlock. The constructors set neither, one or both values, and isUnLock
 * stays false when not given. The POSITION_ constants supply distinct codes for comparing against
 * getPosition().
 */
package com.garrilix.wifi.bean;

public class CloseFullScreenVideoEvent {

    public static final int POSITION_LOTTERY = 1041;
    public static final int POSITION_SL = 1042;
    public static final int POSITION_LJQL = 1043;
    public static final int POSITION_TX_NEW_USER= 1044;
    public static final int POSITION_NET_SD= 1045;
    public static final int POSITION_POWER_COOL= 1046;
    public static final int POSITION_ANSWER_KING= 1047;
    public static final int POSITION_ANSWER_IDIOM= 1048;
    /**
     * Constants without final are mutable statics rather than compile-time constants, so they
     * cannot be switch case labels; compare them with == instead.
     */
    public static int POSITION_NET_TJ= 1031;
    public static int POSITION_NET_CS= 1032;
    public static final int POSITION_NET_ZD= 1033;
    public static final int POSITION_NET_JC= 1034;
    public static int POSITION_NET_JS= 1035;
    public static int POSITION_NET_CW= 1036;
    public static int POSITION_NET_JW= 1037;
    public static int POSITION_NET_WF = 1038;
    public static final int POSITION_REWARD = 1039;
    private int position;
    private boolean isUnLock;//是否解锁关闭

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public boolean isUnLock() {
        return isUnLock;
    }

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }

    /**
     * Leaves position at 0, which matches none of the POSITION_ codes.
     */
    public CloseFullScreenVideoEvent() {
    }

    public CloseFullScreenVideoEvent(int position) {
        this.position = position;
    }

    public CloseFullScreenVideoEvent(int position, boolean isUnLock) {
        this.position = position;
        this.isUnLock = isUnLock;
    }
}
