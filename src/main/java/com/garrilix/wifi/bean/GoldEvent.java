/*
 * Carries one event about a gold-reward or ad placement: whether something should be shown, a type
 * string, a numeric position and a task id, plus an action, a package name and an ad kind. The
 * POSITION_ constants supply the position codes that callers pass to the constructors. Both
 * constructors set show, type, position and taskId. Only the five-argument one also sets action,
 * so the four-argument form leaves action at its empty-string default.
 */
package com.garrilix.wifi.bean;

import com.garrilix.wifi.utils.LogUtils;

public class GoldEvent {
    /**
     * Position codes for the constructors' position argument. The values do not run in declaration
     * order; for example, POSITION_HOME_FLOW (1019) is declared last. Compare codes by value, not
     * by where they sit in this list.
     */
    public static int POSITION_HOME=1000;//首页广告位
    public static int POSITION_LOTTERY=1001;//首页 猜砖头
    public static int POSITION_HOME_TASK=1002;//首页浮动任务
    public static int POSITION_HOME_HEADER_TASK_LEFT_TOP=1003;//首页头部添加任务入口
    public static int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM=1004;//首页头部添加任务入口
    public static int POSITION_HOME_HEADER_TASK_RIGHT_TOP=1005;//首页头部添加任务入口
    public static int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM=1006;//首页头部添加任务入口
    public static int POSITION_LUCKY_FLOP=1008;//首页 要发財
    public static int POSITION_HOME_TAB_LOTTERY=1009;//首页tab 猜砖头页面
    public static int POSITION_GUESS_IDIOM=1010;//猜成语弹窗
    public static int POSITION_GUESS_SIZE=1011;//猜大小弹窗
    public static int POSITION_APP_USED=1012;//应用使用弹窗
    public static int POSITION_SQUARE_LOTTERY=1013;//首页 发財红包
    public static int POSITION_CHARGE_BOX=1014;//首页 手机充电
    public static int POSITION_SIGN_IN=1015;//首页 签到
    public static int POSITION_WITH_DRAW=1016;//首页 提现
    public static int POSITION_WITH_DRAW_ATM=1026;//首页 提现处
    public static int POSITION_NET_CS=1025;//首页 网络测速
    public static int POSITION_HOME_FOUND=1017;//首页 穿山甲发现页面
    public static int POSITION_HOME_ME=1018;//首页 我的页面
    public static int POSITION_LUCKY_RED=1020;//首页 幸运红包
    public static int POSITION_HOME_POWER_UP=1021;//首页 省电 人脸检测 休息页面
    public static int POSITION_HOME_POWER_UP_TASK=1022;//首页 省电 人脸检测 赚钱页面
    public static int POSITION_WIFI_DETECT=1023;//首页 WiFi检测
    /**
     * This is the only final constant here, so it is the only one Java accepts as a case label in
     * a switch over getPosition().
     */
    public static final int POSITION_WIFI_SIGNAL=1024;//首页 WiFi强度
    public static int POSITION_DAY_ATM=1027;//首页 每日提现
    public static int POSITION_DP_REWARD_VIEW=1028;//定屏引导弹窗
    public static int POSITION_WIFI_LIST=1029;//wifi列表的泡泡广告
    public static int POSITION_WITH_DRAW_LOCK=1030;//锁屏提现
    public static int POSITION_WIFI_SPEED_UP=1031;//WiFi 测速成功的弹窗
    public static int POSITION_WIFI_FREE_LOCK=1032;//WiFi 免费加速 锁屏
    public static int POSITION_LJQL=1033;//立即签领
    public static int POSITION_WITH_DRAW_NEW_USER=1034;//提现页新手礼包
    public static int POSITION_ANSWER_RED_PACKET_H5 =1035;//答题红包 h5页面
    public static int POSITION_ANSWER_IDIOM_RED_PACKET =1036;//开启成语红包接口
    public static int POSITION_HOME_HBY_TASK =1037;//首页底部菜单
    public static int POSITION_ANSWER_IDIOM_PLAY_NUM =1038;//成语游戏次数不够的弹窗引导
    public static int POSITION_HOME_FLOAT_HB =1039;//首页悬浮球红包  首页任务
    public static int POSITION_CASHREDENVELOPER =1040;//开启现金红包 接口
    public static int POSITION_HOME_FLOW =1019;//抽流量见点见任务中  首页任务
    private boolean show;
    /**
     * Starts at 0, which matches no POSITION_ constant, but both constructors overwrite it.
     */
    private int position=0;
    /**
     * Defaults to "" rather than null, so getAction() on an event built with the four-argument
     * constructor returns "".
     */
    private String action="";//点击弹窗后的 操作 跳转的类型
    /**
     * Has no default value; it is set from the constructor argument, so it is null only if the
     * caller passes null.
     */
    private String type;
    private String taskId="";//任务id
    /**
     * pkgName and sdkType are never set by either constructor; they stay "" until their setters
     * run.
     */
    private String pkgName="";//下载的包名
    private String sdkType="";//广告类型

    /**
     * Leaves action, pkgName and sdkType at "".
     */
    public GoldEvent( boolean show ,String type ,int position,String taskId){
        this.show=show;
        this.type=type;
        this.taskId=taskId;
        this.position=position;
    }
    /**
     * Assigns action directly rather than through setAction, so building an event this way logs
     * nothing.
     */
    public GoldEvent( boolean show ,String type ,int position,String taskId,String action){
        this.show=show;
        this.position=position;
        this.action=action;
        this.taskId=taskId;
        this.type=type;
    }
    public String getAction() {
        return action;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPosition() {
        return position;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Logs every new value under the "action" tag before storing it, including "". A null action
     * is logged as the text null by string concatenation.
     */
    public void setAction(String action) {
        LogUtils.logInfo("action","DownDialogEvent action = "+action);
        this.action = action;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
