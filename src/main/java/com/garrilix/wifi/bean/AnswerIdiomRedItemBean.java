/*
 * Holds one list entry with an int question number, an int status and a select flag; status is
 * stored as any int, with no range checked here.
 */
package com.garrilix.wifi.bean;

public class AnswerIdiomRedItemBean {
    private int question_num;
    private int status;
    private boolean select;

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
