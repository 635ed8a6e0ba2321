/*
 * Top of a nested tree: it holds an AnswerIdiomQuestionBean, whose idiom list holds
 * AnswerIdiomItemBean entries, each with GridsBean cells, plus a list of AnswerIdiomRedItemBean
 * items and several counters.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AnswerIdiomPageBean {

    private String play_num_text;
    /**
     * Fields are set and read independently; nothing keeps this question_num in step with the
     * question's own question_num.
     */
    private int question_num;
    private int red_num;
    private int xiao_next_time;
    private AnswerIdiomQuestionBean question;
    /**
     * Same item type as AnswerIdiomAnswerBean's red_list; the list is stored and returned as is.
     */
    private List<AnswerIdiomRedItemBean> red_list;
    private boolean hideMiniRed;

    public String getPlay_num_text() {
        return play_num_text;
    }

    public void setPlay_num_text(String play_num_text) {
        this.play_num_text = play_num_text;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getRed_num() {
        return red_num;
    }

    public void setRed_num(int red_num) {
        this.red_num = red_num;
    }

    public int getXiao_next_time() {
        return xiao_next_time;
    }

    public void setXiao_next_time(int xiao_next_time) {
        this.xiao_next_time = xiao_next_time;
    }

    public AnswerIdiomQuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(AnswerIdiomQuestionBean question) {
        this.question = question;
    }

    public List<AnswerIdiomRedItemBean> getRed_list() {
        return red_list;
    }

    public void setRed_list(List<AnswerIdiomRedItemBean> red_list) {
        this.red_list = red_list;
    }

    public boolean isHideMiniRed() {
        return hideMiniRed;
    }

    public void setHideMiniRed(boolean hideMiniRed) {
        this.hideMiniRed = hideMiniRed;
    }
}
