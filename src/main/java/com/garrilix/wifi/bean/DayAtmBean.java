package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Daily withdraw page data: totals, links, the task list and the extra tasks (sw_list).
 */
public class DayAtmBean {
    private double total_money;
    private String today_send_money;
    private String rule_url;
    private String rule_name;
    private String waiter_url;
    private String invite_friend_cont;
    private String video_course_url;
    private List<TaskListBean> task_list;
    private List<SwTaskBean> sw_list;

    public double getTotal_money() {
        return total_money;
    }

    public String getToday_send_money() {
        return today_send_money;
    }

    public String getRule_url() {
        return rule_url;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getWaiter_url() {
        return waiter_url;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public List<SwTaskBean> getSw_list() {
        return sw_list;
    }

    /**
     * One daily task: how often it may be done today (max_num) and how often it was
     * (today_num); djs_time is the countdown in ms before it can be done again.
     */
    public static class TaskListBean {
        private String title;
        private String describe;
        private String icon_url;
        private String btn_name;
        private String url;
        private String rand_str;
        private int max_num;
        private int today_num;
        private long djs_time;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public String getUrl() {
            return url;
        }

        public String getRand_str() {
            return rand_str;
        }

        public int getMax_num() {
            return max_num;
        }

        public int getToday_num() {
            return today_num;
        }

        public long getDjs_time() {
            return djs_time;
        }
    }
}
