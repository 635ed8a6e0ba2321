/*
 * Wraps one answer string with an id and two flags.
 */
package com.garrilix.wifi.bean;

public class AnswerKeyBean {
    /**
     * The only constructor takes the string, so every instance starts with it set, possibly to
     * null, while id is 0 and complete and hide are false until set.
     */
    public AnswerKeyBean(String answer_str) {
        this.answer_str = answer_str;
    }

    private String answer_str;
    private int id;
    private boolean complete;
    private boolean hide;


    public String getAnswer_str() {
        return answer_str;
    }

    public void setAnswer_str(String answer_str) {
        this.answer_str = answer_str;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
