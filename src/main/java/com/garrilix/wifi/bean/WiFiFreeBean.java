package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Free Wi-Fi block of the Wi-Fi list texts (position 4): its title and the free networks.
 */
public class WiFiFreeBean {
    private String title;
    private List<FreeDataBean> data;

    public String getTitle() {
        return title;
    }

    public List<FreeDataBean> getData() {
        return data;
    }

    /**
     * One free network: its name, a time and a status.
     */
    public static class FreeDataBean {
        private String name;
        private String time;
        private int status;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
