/*
 * Holds the user state for the home screen: gold balance, profile, sign-in list and switches,
 * recharge progress, app-use and flow rewards, countdowns, a wifi tool list and a lottery task.
 * Data lives only in private fields reached through getters and setters; no method computes
 * anything. The @SerializedName on steps shows the type is read with Gson, which fills each other
 * field from a key spelled like the field itself. So the snake_case field names are the JSON keys:
 * renaming a field changes parsing, while renaming an accessor does not.
 */
package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeMainUserDataBean {
    //金币
    private int gold;
    //用户头像
    private String userhead;
    //用户昵称
    private String nickname;
    //是否显示通知打开弹窗
    private boolean first_tx_switch;
    // 签到
    private List<HomeMainSignBean> daily_gold;
    private boolean signed_finish;

    /**
     * Exposed as getSqhbResiduetime/setSqhbResiduetime. The underscored field name is what Gson
     * matches, not the accessor name.
     */
    private int sqhb_residuetime;

    /**
     * 日历动画的效果
     */
    private List<String> sign_animation;

    /**
     * 第一次登录是否获取权限
     */
    private boolean app_first_auth;

    /**
     * APP是否开启开屏广告
     */
    private boolean app_open_screen_switch;

    /**
     * 当日使用APP单个应用的预上浏览的获取金币数
     */
    private double use_app_gold;


    /**
     * addGold has no underscore, so Gson fills it only from a key spelled addGold exactly.
     */
    public double getAddGold() {
        return addGold;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    private double addGold;
    /**
     * Read through getWifiList(). It stays null when the key is absent, because no default list is
     * assigned.
     */
    private List<ToolBean> wifi_list;
    /**
     * recharge_num : 0表示第一次充值
     * recharge_status : 0 不做显示
     * recharge_process_reward : 88
     */
    private int recharge_num;
    private int recharge_status;
    private int recharge_finish_reward;
    private double recharge_gold;
    private double recharge_second;
    private int recharge_process_reward;
    /**
     * Read through isBaiYuanFinish(), while the setter keeps the field's own spelling. Both reach
     * this one field.
     */
    private boolean baiyuan_is_finish;


    //活动宝箱倒计时
    private int residuetime;
    /**
     * getPfhbIcon and setPfhb_icon are named differently, but both read and write this one field.
     */
    private String pfhb_icon;
    private List<HomeMainAppTaskServerInfo> already_use_app_list;
    private double flow_second;
    private double flow_kb;
    /**
     * Holds a single HomeMainAppInfo, not a list; the list of used apps is already_use_app_list
     * above.
     */
    private HomeMainAppInfo use_app_list;
    private int use_app_time;
    private double use_app_max_time;
    private boolean sign_pop_switch;
    private String sign_title;
    private String sign_hot;
    private int yundong_red_time;
    /**
     * According to its accessor's doc, the app sets this flag itself. It defaults to false and is
     * separate from HomeMainUserInfo's own isFull.
     */
    private boolean isFull;
    /**
     * A long, unlike the other duration fields here, which are int or double.
     */
    private long flowNetCount;
    private double flowRewardGoldCount;
    private HomeLotteryTask lottery;
    /**
     * Gson reads this from the JSON key today_steps, not steps. getSteps/setSteps keep the Java
     * field name.
     */
    @SerializedName("today_steps")
    private int steps;

    public double getUse_app_max_time() {
        return use_app_max_time;
    }

    public void setUse_app_max_time(double use_app_max_time) {
        this.use_app_max_time = use_app_max_time;
    }

    public double getUse_app_gold() {
        return use_app_gold;
    }

    public void setUse_app_gold(double use_app_gold) {
        this.use_app_gold = use_app_gold;
    }

    public int getUse_app_time() {
        return use_app_time;
    }

    public void setUse_app_time(int use_app_time) {
        this.use_app_time = use_app_time;
    }

    public List<HomeMainAppTaskServerInfo> getAlready_use_app_list() {
        return already_use_app_list;
    }

    public void setAlready_use_app_list(List<HomeMainAppTaskServerInfo> already_use_app_list) {
        this.already_use_app_list = already_use_app_list;
    }

    /**
     * Declared among the accessors, but it is still a JSON-mapped field like the ones above, keyed
     * by its own name.
     */
    private double flow_max_gold;


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }


    public boolean isFirst_tx_switch() {
        return first_tx_switch;
    }

    public void setFirst_tx_switch(boolean first_tx_switch) {
        this.first_tx_switch = first_tx_switch;
    }

    public double getFlow_second() {
        return flow_second;
    }

    public void setFlow_second(double flow_second) {
        this.flow_second = flow_second;
    }

    public double getFlow_kb() {
        return flow_kb;
    }

    public void setFlow_kb(double flow_kb) {
        this.flow_kb = flow_kb;
    }

    public boolean isSigned_finish() {
        return signed_finish;
    }

    public void setSigned_finish(boolean signed_finish) {
        this.signed_finish = signed_finish;
    }

    public List<HomeMainSignBean> getDaily_gold() {
        return daily_gold;
    }

    public void setDaily_gold(List<HomeMainSignBean> daily_gold) {
        this.daily_gold = daily_gold;
    }

    public HomeMainAppInfo getUse_app_list() {
        return use_app_list;
    }

    public void setUse_app_list(HomeMainAppInfo use_app_list) {
        this.use_app_list = use_app_list;
    }

    public int getSqhbResiduetime() {
        return sqhb_residuetime;
    }

    public void setSqhbResiduetime(int sqhb_residuetime) {
        this.sqhb_residuetime = sqhb_residuetime;
    }

    public boolean isApp_first_auth() {
        return app_first_auth;
    }

    public void setApp_first_auth(boolean app_first_auth) {
        this.app_first_auth = app_first_auth;
    }


    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    public void setFlow_max_gold(double flow_max_gold) {
        this.flow_max_gold = flow_max_gold;
    }

    public List<ToolBean> getWifiList() {
        return wifi_list;
    }

    public void setWifiList(List<ToolBean> wifi_list) {
        this.wifi_list = wifi_list;
    }

    public boolean isBaiYuanFinish() {
        return baiyuan_is_finish;
    }

    public void setBaiyuan_is_finish(boolean baiyuan_is_finish) {
        this.baiyuan_is_finish = baiyuan_is_finish;
    }

    public int getRechargeStatus() {
        return recharge_status;
    }

    public void setRechargeStatus(int recharge_status) {
        this.recharge_status = recharge_status;
    }

    public int getRecharge_num() {
        return recharge_num;
    }

    public void setRecharge_num(int recharge_num) {
        this.recharge_num = recharge_num;
    }

    public double getRecharge_gold() {
        return recharge_gold;
    }

    public void setRecharge_gold(double recharge_gold) {
        this.recharge_gold = recharge_gold;
    }

    public double getRecharge_second() {
        return recharge_second;
    }

    public void setRecharge_second(double recharge_second) {
        this.recharge_second = recharge_second;
    }

    public int getRechargeProcessReward() {
        return recharge_process_reward;
    }

    public void setRechargeProcessReward(int recharge_process_reward) {
        this.recharge_process_reward = recharge_process_reward;
    }

    public int getResiduetime() {
        return residuetime;
    }

    public void setResiduetime(int residuetime) {
        this.residuetime = residuetime;
    }

    /**
     * The accessor names differ from the field app_open_screen_switch, so search by the field name
     * when tracing which JSON key sets it.
     */
    public boolean isAppOpenInnerSplash() {
        return app_open_screen_switch;
    }

    public void setAppOpenInnerSplash(boolean app_open_screen_switch) {
        this.app_open_screen_switch = app_open_screen_switch;
    }

    public int getRechargeFinishReward() {
        return recharge_finish_reward;
    }

    public void setRechargeFinishReward(int recharge_finish_reward) {
        this.recharge_finish_reward = recharge_finish_reward;
    }

    public String getPfhbIcon() {
        return pfhb_icon;
    }

    public void setPfhb_icon(String pfhb_icon) {
        this.pfhb_icon = pfhb_icon;
    }

    /**
     * Named isOldUser with no underscore, so only a key spelled isOldUser fills it.
     * isOldUser()/setOldUser follow the JavaBean boolean naming pattern.
     */
    private boolean isOldUser;

    public boolean isOldUser() {
        return isOldUser;
    }

    public void setOldUser(boolean isOldUser) {
        this.isOldUser = isOldUser;
    }

    public List<String> getSign_animation() {
        return sign_animation;
    }

    public void setSign_animation(List<String> sign_animation) {
        this.sign_animation = sign_animation;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public void setSign_pop_switch(boolean sign_pop_switch) {
        this.sign_pop_switch = sign_pop_switch;
    }

    public String getSign_title() {
        return sign_title;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    /**
     * 客户端使用，标记是否加载满红包
     */
    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public int getYundongRedTime() {
        return yundong_red_time;
    }

    public void setYundongRedTime(int yundong_red_time) {
        this.yundong_red_time = yundong_red_time;
    }

    /**
     * 记录能够使用流量的时长
     */
    public long getFlowNetCount() {
        return flowNetCount;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    /**
     * 记录能够使用流量的奖励
     */
    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    public HomeLotteryTask getLottery() {
        return lottery;
    }

    public void setLottery(HomeLotteryTask lottery) {
        this.lottery = lottery;
    }

    /**
     * Returns the value parsed from today_steps.
     */
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
