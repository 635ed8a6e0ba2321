/*
 * Holds the app's startup configuration as plain fields: URLs, int and boolean switches,
 * per-placement click counters, a tab list and a nested user record, each with its own getter and
 * setter. Nothing here checks or normalizes values, so a getter returns what was last stored, or
 * the Java default (null, 0, false) if nothing was; only the two splash URLs start as empty
 * strings. The one getter with logic, getRed_need_news_num, also reads a flag persisted through
 * Hawk. Parcelling carries only the two agreement URLs and isNewConfig, written and read in one
 * fixed order.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * @desc 基础配置bean
 */
public class AppConfigBean implements Parcelable {

    /**
     * 隐私政策地址
     */
    private String conceal_url;
    /**
     * 用户协议地址
     */
    private String protocol_url;
    //***************** app本地缓存 **************
    /**
     * 是否自己新获取的
     */
    private boolean isNewConfig;

    //*************** 原始接口返回
    /**
     * app刷新页签数据
     */
    private List<TabBean> tab_list;
    /**
     * 视频广告开关
     */
    private int reward_video_switch;

    /**
     * 新手引导开关
     */
    private String user_guid_switch;

    /**
     * 开机广告开关 true开，false关
     */
    private boolean app_open_screen_switch;
    /**
     * 闪屏广告
     */
    private String splash_screen_pic_url = "";
    /**
     * 闪屏金币广告
     */
    private String splash_screen_gold_url = "";

    /**
     * 用户本身相关数据bean
     */
    private UserDataBean user_data;
    /**
     * 视频tab
     */
    private int video_tab;

    /**
     * 腾讯激励视频开关
     */
    private boolean tx_jlsp_switch;
    /**
     * 腾讯全屏视频开关
     */
    private boolean tx_qpsp_switch;
    /**
     * 是否保活
     */
    private boolean keep_alive;

    /**
     * 新手引导
     */
    private String course_url;
    /**
     * 提现金币
     */
    private String withdraw_gold;

    /**
     * 每次奖励金币
     */
    private double every_time_reward_gold;

    /**
     * Boolean switch read through isCpggSwitch; false until setCpgg_switch stores a value.
     */
    private boolean cpgg_switch;

    /**
     * 提现规则地址
     */
    private String withdraw_rule_url;

    /**
     * gdt点击开关
     */
    private int gdt_click_switch;
    /**
     * bd点击开关
     */
    private int bd_click_switch;
    /**
     * tt点击开关
     */
    private int tt_click_switch;
    /**
     * 快手点击开关
     */
    private int ks_click_switch;
    /**
     * 视频文字提示开关
     */
    private int video_text_tips_switch;

    /**
     * 新手翻倍红包开关
     */
    private int nuser_red_double;

    /**
     * 视频金币发放cpm
     */
    private int video_cpm;

    /**
     * Plain on/off value read through isRili_switch, unlike ad_switch and the other int switches;
     * false when never set.
     */
    private boolean rili_switch;

    /**
     * 广告开关
     */
    private int ad_switch;

    /**
     * Read through isSetEnter and written through setSet_enter; false until set.
     */
    private boolean set_enter;
    /**
     * 合规开关
     */
    private int compliance_switch;
    /**
     * 壁纸开关
     */
    private boolean bizhi_switch;
    /**
     * H5广告链接
     */
    private String h5_ad_url;
    /**
     * 免费WiFi开关
     */
    private int free_wifi_switch;
    /**
     * 自动签到开关
     */
    private boolean sign_auto_switch;
    /**
     * 渠道类型
     */
    private int channelType;
    /**
     * app状态
     */
    private int app_status;
    /**
     * Stored and returned unchanged by getApp_stop_url, and null when no value was set.
     */
    private String app_stop_url;
    /**
     * 签到弹窗开关
     */
    private boolean sign_pop_switch;
    /**
     * Boolean switch that stays false until setXjhb_switch is called.
     */
    private boolean xjhb_switch;
    /**
     * CP开关
     */
    private boolean app_cp_switch;
    /**
     * kp错点开关
     */
    private int kp_wrong_click_switch;
    /**
     * kp错点次数
     */
    private int kp_wrong_click_num;
    /**
     * kp点击总次数
     */
    private int kp_click_num;
    /**
     * kp错点率
     */
    private int kp_wrong_click_ratio;
    /**
     * jlsp错点开关
     */
    private int jlsp_wrong_click_switch;
    /**
     * jlsp错点次数
     */
    private int jlsp_wrong_click_num;

    /**
     * jlsp点击总次数
     */
    private int jlsp_click_num;
    /**
     * jlsp错点率
     */
    private int jlsp_wrong_click_ratio;
    /**
     * xxl错点开关
     */
    private int xxl_wrong_click_switch;
    /**
     * xxl错点次数
     */
    private int xxl_wrong_click_num;

    /** xxl点击总次数*/
    private int xxl_click_num;
    /**
     * xxl错点率
     */
    private int xxl_wrong_click_ratio;

    /**
     * ltv开关
     */
    private int ltv_tab;

    /*** 红包需要的新闻页数 */
    private int red_need_news_num;
    /*** 红包开关 */
    private int red_switch;
    /**  新闻开关*/
    private int news_switch;

    /**  TA 开关*/
    private int ta_sdk_switch;
    /**  工具开关*/
    private int tool_switch;
    /**  购物开关*/
    private int shop_switch;


    /**
     * Getter and setter names differ in style (getRedSwitch, setRed_switch), but both touch the
     * same red_switch field; search for both names when tracing it.
     */
    public int getRedSwitch() {
        return red_switch;
    }

    public void setRed_switch(int red_switch) {
        this.red_switch = red_switch;
    }

    /**
     * The same mixed naming applies here: getTaSdkSwitch pairs with setTa_sdk_switch.
     */
    public int getTaSdkSwitch() {
        return ta_sdk_switch;
    }

    public void setTa_sdk_switch(int ta_sdk_switch) {
        this.ta_sdk_switch = ta_sdk_switch;
    }
    /**
     * Unlike most pairs, both accessors for tool_switch use camelCase.
     */
    public int getToolSwitch() {
        return tool_switch;
    }

    public void setToolSwitch(int tool_switch) {
        this.tool_switch = tool_switch;
    }
    public int getShopSwitch() {
        return shop_switch;
    }

    public void setShopSwitch(int shop_switch) {
        this.shop_switch = shop_switch;
    }

    /**
     * Despite the _tab suffix, ltv_tab is documented as a switch and held as an int; 0 when unset.
     */
    public int getLtvTab() {
        return ltv_tab;
    }

    public void setLtvTab(int ltv_tab) {
        this.ltv_tab = ltv_tab;
    }



    /**
     * Boolean getter that keeps the field's snake_case name, so it differs in style from
     * isCpggSwitch and isSignAutoSwitch.
     */
    public boolean isApp_cp_switch() {
        return app_cp_switch;
    }

    public void setApp_cp_switch(boolean app_cp_switch) {
        this.app_cp_switch = app_cp_switch;
    }

    public boolean isXjhb_switch() {
        return xjhb_switch;
    }

    public void setXjhb_switch(boolean xjhb_switch) {
        this.xjhb_switch = xjhb_switch;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public void setSign_pop_switch(boolean sign_pop_switch) {
        this.sign_pop_switch = sign_pop_switch;
    }

    /**
     * May return null, because the field has no default value and nothing here fills it.
     */
    public String getApp_stop_url() {
        return app_stop_url;
    }

    public void setApp_stop_url(String app_stop_url) {
        this.app_stop_url = app_stop_url;
    }

    /**
     * Returns the raw int as stored; this class gives no meaning to particular values, and the
     * value is 0 when unset.
     */
    public int getApp_status() {
        return app_status;
    }

    public void setApp_status(int app_status) {
        this.app_status = app_status;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
    /**
     * Camel-case getter paired with the snake_case setter setSign_auto_switch for the same field.
     */
    public boolean isSignAutoSwitch() {
        return sign_auto_switch;
    }

    public void setSign_auto_switch(boolean sign_auto_switch) {
        this.sign_auto_switch = sign_auto_switch;
    }
    public int getFree_wifi_switch() {
        return free_wifi_switch;
    }

    public void setFree_wifi_switch(int free_wifi_switch) {
        this.free_wifi_switch = free_wifi_switch;
    }

    /**
     * Unlike the splash URLs, h5_ad_url has no empty-string default, so callers can get null here.
     */
    public String getH5AdUrl() {
        return h5_ad_url;
    }

    public void setH5_ad_url(String h5_ad_url) {
        this.h5_ad_url = h5_ad_url;
    }

    public boolean isBizhi_switch() {
        return bizhi_switch;
    }

    public void setBizhi_switch(boolean bizhi_switch) {
        this.bizhi_switch = bizhi_switch;
    }
    /**
     * Int switch rather than boolean, so callers compare it with numbers; 0 if never set.
     */
    public int getAdSwitch() {
        return ad_switch;
    }

    public void setAdSwitch(int ad_switch) {
        this.ad_switch = ad_switch;
    }

    public boolean isRili_switch() {
        return rili_switch;
    }

    public void setRili_switch(boolean rili_switch) {
        this.rili_switch = rili_switch;
    }

    /**
     * The getter name differs from the field: it returns video_cpm, the value setVideo_cpm writes.
     */
    public int getVideoCpmConfig() {
        return video_cpm;
    }

    public void setVideo_cpm(int video_cpm) {
        this.video_cpm = video_cpm;
    }


    public int getGdtClickSwitch() {
        return gdt_click_switch;
    }

    public void setGdt_click_switch(int gdt_click_switch) {
        this.gdt_click_switch = gdt_click_switch;
    }

    /**
     * The placements kp, jlsp and xxl each keep a switch, a wrong-click count, a total click count
     * and a ratio as separate ints. None of them is computed from the others here. With 3 wrong
     * clicks out of 10, the ratio stays whatever was stored, not 3/10.
     */
    public int getKpClickNum() {
        return kp_click_num;
    }

    public int getJlspClickNum() {
        return jlsp_click_num;
    }
    public int getXxlClickNum() {
        return xxl_click_num;
    }
    /**
     * This setter is camelCase while its jlsp and xxl counterparts keep snake_case names.
     */
    public void setKpClickNum(int kp_click_num) {
        this.kp_click_num = kp_click_num;
    }

    public void setJlsp_click_num(int jlsp_click_num) {
        this.jlsp_click_num = jlsp_click_num;
    }
    public void setXxl_click_num(int xxl_click_num) {
        this.xxl_click_num = xxl_click_num;
    }


    public int getBdClickSwitch() {
        return bd_click_switch;
    }

    public void setBd_click_switch(int bd_click_switch) {
        this.bd_click_switch = bd_click_switch;
    }

    public int getTtClickSwitch() {
        return tt_click_switch;
    }

    public void setTt_click_switch(int tt_click_switch) {
        this.tt_click_switch = tt_click_switch;
    }

    public int getKsClickSwitch() {
        return ks_click_switch;
    }

    public void setKs_click_switch(int ks_click_switch) {
        this.ks_click_switch = ks_click_switch;
    }

    /**
     * This class has no setter for video_text_tips_switch and never assigns it, so it stays 0
     * unless it is written through reflection.
     */
    public int getVideoTextTipsSwitch() {
        return video_text_tips_switch;
    }

    public boolean isCpggSwitch() {
        return cpgg_switch;
    }

    public void setCpgg_switch(boolean cpgg_switch) {
        this.cpgg_switch = cpgg_switch;
    }

    /**
     * Stored as a double, while withdraw_gold is a String, so callers handle the two gold amounts
     * differently.
     */
    public double getEveryTimeRewardGold() {
        return every_time_reward_gold;
    }

    public void setEveryTimeRewardGold(double every_time_reward_gold) {
        this.every_time_reward_gold = every_time_reward_gold;
    }

    public String getWithdrawRuleUrl() {
        return withdraw_rule_url;
    }

    public void setWithdraw_rule_url(String withdraw_rule_url) {
        this.withdraw_rule_url = withdraw_rule_url;
    }

    /**
     * Returned as text exactly as stored; any numeric parsing is left to the caller, and a null
     * value passes straight through.
     */
    public String getWithdraw_gold() {
        return withdraw_gold;
    }

    public void setWithdraw_gold(String withdraw_gold) {
        this.withdraw_gold = withdraw_gold;
    }

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    /**
     * Reads compliance_switch under a different name, so a search for the field name alone misses
     * getAdHeGui and setAdHeGui.
     */
    public int getAdHeGui() {
        return compliance_switch;
    }

    public void setAdHeGui(int compliance_switch) {
        this.compliance_switch = compliance_switch;
    }

    public boolean isTx_jlsp_switch() {
        return tx_jlsp_switch;
    }

    public void setTx_jlsp_switch(boolean tx_jlsp_switch) {
        this.tx_jlsp_switch = tx_jlsp_switch;
    }

    public boolean isTx_qpsp_switch() {
        return tx_qpsp_switch;
    }

    public void setTx_qpsp_switch(boolean tx_qpsp_switch) {
        this.tx_qpsp_switch = tx_qpsp_switch;
    }

    /**
     * Boolean getter named with get rather than is; it returns keep_alive unchanged.
     */
    public boolean getKeepAlive() {
        return keep_alive;
    }

    public void setKeepAlive(boolean keep_alive) {
        this.keep_alive = keep_alive;
    }


    /**
     * Returns nuser_red_double under a different name. This value is separate from the
     * nuser_red_switch held in UserDataBean.
     */
    public int getNuser_double_red_packet() {
        return nuser_red_double;
    }

    public void setNuser_double_red_packet(int nuser_red_double) {
        this.nuser_red_double = nuser_red_double;
    }

    /**
     * Grouped with the local-cache fields rather than the server ones. It is one of only three
     * fields that survive parcelling.
     */
    public boolean isNewConfig() {
        return isNewConfig;
    }

    public void setNewConfig(boolean newConfig) {
        isNewConfig = newConfig;
    }

    /**
     * Held as a String, unlike the boolean and int switches, so callers compare its text; null
     * when unset.
     */
    public String getUser_guid_switch() {
        return user_guid_switch;
    }

    public void setUser_guid_switch(String user_guid_switch) {
        this.user_guid_switch = user_guid_switch;
    }

    public boolean isAppOpenScreenSwitch() {
        return app_open_screen_switch;
    }

    public void setApp_open_screen_switch(boolean app_open_screen_switch) {
        this.app_open_screen_switch = app_open_screen_switch;
    }

    /**
     * Starts as an empty string, so an unset URL reads as "" rather than null. A null passed to
     * the setter still replaces it.
     */
    public String getSplashScreenPicUrl() {
        return splash_screen_pic_url;
    }

    public void setSplash_screen_pic_url(String splash_screen_pic_url) {
        this.splash_screen_pic_url = splash_screen_pic_url;
    }

    public String getSplashScreenGoldUrl() {
        return splash_screen_gold_url;
    }

    public void setSplash_screen_gold_url(String splash_screen_gold_url) {
        this.splash_screen_gold_url = splash_screen_gold_url;
    }
    /**
     * Reads reward_video_switch; the getter and setter names leave out the reward part.
     */
    public int getVideoSwitch() {
        return reward_video_switch;
    }

    public void setVideoSwitch(int reward_video_switch) {
        this.reward_video_switch = reward_video_switch;
    }

    /**
     * Reads conceal_url; this field is one of the values written by writeToParcel.
     */
    public String getPrivacyUrl() {
        return conceal_url;
    }

    public void setPrivacyUrl(String conceal_url) {
        this.conceal_url = conceal_url;
    }

    public String getProtocolUrl() {
        return protocol_url;
    }

    public void setProtocolUrl(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    /**
     * Keeps the caller's list reference as given, with no copy, so later changes to that list show
     * through getTabList.
     */
    public void setTabList(List<TabBean> tabList) {
        this.tab_list = tabList;
    }

    public List<TabBean> getTabList() {
        return tab_list;
    }

    public int getVideoTab() {
        return video_tab;
    }

    public void setVideo_tab(int video_tab) {
        this.video_tab = video_tab;
    }

    /**
     * Null until setUserData is called; callers must check before reading the nested values.
     */
    public UserDataBean getUserData() {
        return user_data;
    }

    public void setUserData(UserDataBean user_data) {
        this.user_data = user_data;
    }

    /**
     * Switch getters use camelCase, but their setters keep snake_case (setKp_wrong_click_switch
     * and so on).
     */
    public int getKpWrongClickSwitch() {
        return kp_wrong_click_switch;
    }

    public int getJlspWrongClickSwitch() {
        return jlsp_wrong_click_switch;
    }
    public int getXxlWrongClickSwitch() {
        return xxl_wrong_click_switch;
    }

    public void setKp_wrong_click_switch(int kp_wrong_click_switch) {
        this.kp_wrong_click_switch = kp_wrong_click_switch;
    }

    public void setJlsp_wrong_click_switch(int jlsp_wrong_click_switch) {
        this.jlsp_wrong_click_switch = jlsp_wrong_click_switch;
    }
    public void setXxl_wrong_click_switch(int xxl_wrong_click_switch) {
        this.xxl_wrong_click_switch = xxl_wrong_click_switch;
    }
    /**
     * Raw stored counts; nothing here increments them, so they change only through the setters.
     */
    public int getKpWrongClickNum() {
        return kp_wrong_click_num;
    }

    public int getJlspWrongClickNum() {
        return jlsp_wrong_click_num;
    }
    public int getXxlWrongClickNum() {
        return xxl_wrong_click_num;
    }

    public void setKp_wrong_click_num(int kp_wrong_click_num) {
        this.kp_wrong_click_num = kp_wrong_click_num;
    }

    public void setJlsp_wrong_click_num(int jlsp_wrong_click_num) {
        this.jlsp_wrong_click_num = jlsp_wrong_click_num;
    }

    public void setXxl_wrong_click_num(int xxl_wrong_click_num) {
        this.xxl_wrong_click_num = xxl_wrong_click_num;
    }

    /**
     * Ratios are ints, so any fractional value has to be scaled before it is stored here.
     */
    public int getKpWrongClickRatio() {
        return kp_wrong_click_ratio;
    }

    public int getJlspWrongClickRatio() {
        return jlsp_wrong_click_ratio;
    }

    public int getXxlWrongClickRatio() {
        return xxl_wrong_click_ratio;
    }

    public void setKp_wrong_click_ratio(int kp_wrong_click_ratio) {
        this.kp_wrong_click_ratio = kp_wrong_click_ratio;
    }

    public void setJlsp_wrong_click_ratio(int jlsp_wrong_click_ratio) {
        this.jlsp_wrong_click_ratio = jlsp_wrong_click_ratio;
    }

    public void setXxl_wrong_click_ratio(int xxl_wrong_click_ratio) {
        this.xxl_wrong_click_ratio = xxl_wrong_click_ratio;
    }

    public boolean isSetEnter() {
        return set_enter;
    }

    public void setSet_enter(boolean set_enter) {
        this.set_enter = set_enter;
    }

    /**
     * 视频红包奖励未完成前只需要1页新闻
     */
    public int getRed_need_news_num() {
        // Hawk.get returns the supplied Boolean.FALSE when the key is absent, so on a fresh
        // install the result is 1. For example, with red_need_news_num set to 5, the call returns
        // 1 until the flag is stored as true, and then 5. The flag is read on every call, so the
        // answer can change without this object changing.
        if(Hawk.get("KEY_VIDEO_RED_JIANG_LI_FINISH", Boolean.FALSE).booleanValue()){
            return red_need_news_num;
        }
        // Fallback whenever the flag is false, including when it was never written.
        return 1;
    }

    public void setRed_need_news_num(int red_need_news_num) {
        this.red_need_news_num = red_need_news_num;
    }
    public int getNewsSwitch() {
        return news_switch;
    }

    public void setNews_switch(int news_switch) {
        this.news_switch = news_switch;
    }
    /**
     * Nested record of one user's account values. gold and money are Strings while the first-time
     * flow and recharge gold are doubles, so each kind needs its own parsing or formatting. is_new
     * is an int and is_old a boolean, and nothing here keeps the two consistent.
     */
    public static class UserDataBean {

        private String gold;
        private String uid;
        private String uname;
        private String money;
        private int is_new;
        private int nuser_red_switch;
        private int nuser_red_time;
        private boolean is_old;
        private String id;
        private String pic;

        /**
         * Getter declared above its field; false until setBind_wx is called.
         */
        public boolean isBind_wx() {
            return bind_wx;
        }

        private boolean bind_wx;

        public void setBind_wx(boolean bind_wx) {
            this.bind_wx = bind_wx;
        }

        /**
         * Double amount, 0.0 when unset, unlike the String gold field above.
         */
        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public void setFlow_first_gold(double flow_first_gold) {
            this.flow_first_gold = flow_first_gold;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }

        public void setRecharge_first_gold(double recharge_first_gold) {
            this.recharge_first_gold = recharge_first_gold;
        }

        private double flow_first_gold;
        private double recharge_first_gold;

        /**
         * Nested gift object, null until setGift is called.
         */
        private NewUserGiftBean gift;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Returns the raw int; the class does not derive it from is_old or keep it in line with
         * that field.
         */
        public int getIsNew() {
            return is_new;
        }

        public void setIsNew(int isNew) {
            is_new = isNew;
        }

        public boolean isOld() {
            return is_old;
        }

        public void setIsOld(boolean old) {
            is_old = old;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public NewUserGiftBean getGift() {
            return gift;
        }

        public void setGift(NewUserGiftBean gift) {
            this.gift = gift;
        }

        public int getNuserRedSwitch() {
            return nuser_red_switch;
        }

        public void setNuser_red_switch(int nuser_red_switch) {
            this.nuser_red_switch = nuser_red_switch;
        }

        public int getNuserRedTime() {
            return nuser_red_time;
        }

        public void setNuser_red_time(int nuser_red_time) {
            this.nuser_red_time = nuser_red_time;
        }
    }

    /**
     * Writes conceal_url, protocol_url and then isNewConfig, in that order. The Parcel constructor
     * reads them back in the same order, so any field added here must be added there at the same
     * position. Other fields are not written, so a rebuilt instance has them at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conceal_url);
        dest.writeString(this.protocol_url);
        // Parcel has no boolean write here, so the flag travels as byte 1 or 0.
        dest.writeByte(this.isNewConfig ? (byte) 1 : (byte) 0);

    }
    /**
     * Leaves every field at its declared default: the splash URLs as "", everything else as null,
     * 0 or false.
     */
    public AppConfigBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift each value into the
     * wrong field.
     */
    protected AppConfigBean(Parcel in) {
        this.conceal_url = in.readString();
        this.protocol_url = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.isNewConfig = in.readByte() != 0;

    }

    /**
     * Returns 0 because only strings and a byte are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AppConfigBean> CREATOR = new Parcelable.Creator<AppConfigBean>() {
        @Override
        public AppConfigBean createFromParcel(Parcel source) {
            return new AppConfigBean(source);
        }

        @Override
        public AppConfigBean[] newArray(int size) {
            return new AppConfigBean[size];
        }
    };
}
