/*
 * Holds a typed task list: HomeTask carries a type code and a DataBean whose list holds ListBean
 * rows. Each ListBean describes one task card with text, icons, reward, layout style, first/last
 * flags, url, step count, countdown, package name, divider flag and progress counters. The
 * @SerializedName on hasGotStepRed shows Gson fills these rows, taking every other key from the
 * field's own name. Nothing is computed; the classes only store values.
 */
package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTask {

    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the key is absent, so callers should null-check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * title : 任务名称
             * icon : 任务icon
             * content : 描述
             * rewardIcon : 奖励icon
             * rewardContent : 奖励文本
             * btnContent : 按钮文本
             * rewardGold : 奖励金币数
             * style : 1 上方banner样式 2 中间图片样式 3 下方banner样式
             * first : true 是否是第一条数据
             * last : true 是否是最后一条数据
             */

            private String title;
            private String icon;
            private int maxTimes;
            private String content;
            private String rewardIcon;
            private String rewardContent;
            private String btnContent;
            /**
             * A String, not a number, so callers that add rewards up must parse it first.
             */
            private String rewardGold;
            /**
             * The doc lists styles 1, 2 and 3. The int default 0 matches none of them, so a row
             * with no style set fits no listed layout.
             */
            private int style;
            /**
             * The accessors drop the is prefix: setFirst/isFirst and setLast/isLast write and read
             * these two fields.
             */
            private boolean isFirst;
            private boolean isLast;
            private String url;
            /**
             * Starts at -1 rather than 0, so a row that was never given a step count reads -1 from
             * getTodaySteps().
             */
            private int todaySteps = -1;
            private int countdown;
            /**
             * Read and written through getApkPackagename/setApkPackagename, so the JSON key is
             * apk_pkg_name.
             */
            private String apk_pkg_name;
            private boolean hideDivider;
            private String content2;

            public String getTask_id() {
                return task_id;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            /**
             * Declared after its accessors, as are tag_icon, times and viewTime. Java allows this
             * for fields, and the JSON keys still follow these field names.
             */
            private String task_id;

            public String getTagIcon() {
                return tag_icon;
            }

            public void setTagIcon(String tag_icon) {
                this.tag_icon = tag_icon;
            }

            private String tag_icon;
            /**
             * times and maxTimes are stored independently; nothing here keeps times at or below
             * maxTimes.
             */
            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public int getMaxTimes() {
                return maxTimes;
            }

            public void setMaxTimes(int maxTimes) {
                this.maxTimes = maxTimes;
            }

            private int times;

            public int getViewTime() {
                return viewTime;
            }

            public void setViewTime(int viewTime) {
                this.viewTime = viewTime;
            }

            private int viewTime;
            /**
             * Gson reads this flag from the key hasGot. Neither the Java name nor the
             * isHasGotStepRed accessor affects parsing.
             */
            @SerializedName("hasGot")
            private boolean hasGotStepRed;

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }

            public void setHasGotStepRed(boolean hasGotStepRed) {
                this.hasGotStepRed = hasGotStepRed;
            }

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public String getApkPackagename() {
                return apk_pkg_name;
            }

            public void setApkPackagename(String apk_pkg_name) {
                this.apk_pkg_name = apk_pkg_name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getRewardIcon() {
                return rewardIcon;
            }

            public void setRewardIcon(String rewardIcon) {
                this.rewardIcon = rewardIcon;
            }

            public String getRewardContent() {
                return rewardContent;
            }

            public void setRewardContent(String rewardContent) {
                this.rewardContent = rewardContent;
            }

            public String getBtnContent() {
                return btnContent;
            }

            public void setBtnContent(String btnContent) {
                this.btnContent = btnContent;
            }

            public String getRewardGold() {
                return rewardGold;
            }

            public void setRewardGold(String rewardGold) {
                this.rewardGold = rewardGold;
            }

            public int getStyle() {
                return style;
            }

            public void setStyle(int style) {
                this.style = style;
            }

            public boolean isFirst() {
                return isFirst;
            }

            public void setFirst(boolean first) {
                isFirst = first;
            }

            public boolean isLast() {
                return isLast;
            }

            public void setLast(boolean last) {
                isLast = last;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getTodaySteps() {
                return todaySteps;
            }

            public void setTodaySteps(int todaySteps) {
                this.todaySteps = todaySteps;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public String getContent2() {
                return content2;
            }

            public void setContent2(String content2) {
                this.content2 = content2;
            }
        }
    }
}
