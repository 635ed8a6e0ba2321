/*
 * Holds a message with a msgType string and a nested data object carrying an integer score,
 * following the key layout in the sample below.
 */
package com.garrilix.wifi.bean;

public class HbyJsBean {


    /**
     * msgType : readArticleTaskSuccess
     * data : {"score":3}
     */

    private String msgType;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public static class DataBean {
        /**
         * An int, so it reads 0 when no score was set.
         */
        private int score;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
