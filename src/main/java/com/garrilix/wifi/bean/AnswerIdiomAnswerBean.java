/*
 * Plain holder for a boolean flag, an int count, a status flag and a list of
 * AnswerIdiomRedItemBean items, the same item type AnswerIdiomPageBean lists; setters store values
 * as given, with no checks.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AnswerIdiomAnswerBean {

    private boolean flag;
    private int red_num;
    private boolean red_status;
    private List<AnswerIdiomRedItemBean> red_list;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getRed_num() {
        return red_num;
    }

    public void setRed_num(int red_num) {
        this.red_num = red_num;
    }

    public boolean isRed_status() {
        return red_status;
    }

    public void setRed_status(boolean red_status) {
        this.red_status = red_status;
    }

    /**
     * Returns the stored list itself, null until set.
     */
    public List<AnswerIdiomRedItemBean> getRed_list() {
        return red_list;
    }

    public void setRed_list(List<AnswerIdiomRedItemBean> red_list) {
        this.red_list = red_list;
    }


}
