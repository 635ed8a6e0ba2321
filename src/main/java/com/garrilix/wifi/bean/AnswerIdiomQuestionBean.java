/*
 * Holds one question record: int ids and counters, an int add_time, a list of AnswerIdiomItemBean
 * entries and a list of strings, with plain accessors.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AnswerIdiomQuestionBean {
    private int app_id;
    private int id;
    private int question_num;
    /**
     * Each entry brings its own GridsBean cells, so this list is the route from a question down to
     * single cells.
     */
    private List<AnswerIdiomItemBean> idiom;
    private List<String> answer_str;

    /**
     * Kept as a bare int with no unit or conversion applied here.
     */
    private int add_time;

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<AnswerIdiomItemBean> getIdiom() {
        return idiom;
    }

    public void setIdiom(List<AnswerIdiomItemBean> idiom) {
        this.idiom = idiom;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public List<String> getAnswer_str() {
        return answer_str;
    }

    public void setAnswer_str(List<String> answer_str) {
        this.answer_str = answer_str;
    }
}
