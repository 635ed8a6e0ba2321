package com.garrilix.wifi.bean;

import java.util.List;

/**
 * The sports list: one ListBean per sport.
 */
public class ToolSportsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One sport: its name, picture url and how many people take part.
     */
    public static class ListBean {
        private String name;
        private String url;
        private int renshu;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getRenshu() {
            return renshu;
        }
    }
}
