/*
 * Holds several counters, a message string, an AnswerRedRateBean, a flag and a nested QuestionBean
 * with question text, a list of choices and the right_anser string. Both the outer and nested
 * classes are plain holders whose setters store values without checks, so any link between fields,
 * such as num and numMsg, is kept only by the code that fills them. A caller reaches the text
 * through getQuestion().getQuestion(), since the outer field and the nested String share one name.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AnswerKingPageBean {

    private int num;
    /**
     * Same name and int type as in AnswerIdiomPageBean; the two classes do not share the value.
     */
    private int xiao_next_time;
    private AnswerRedRateBean red_rate;
    private String numMsg;
    private int continuity;
    private QuestionBean question;
    private boolean hideMiniRed;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getXiao_next_time() {
        return xiao_next_time;
    }

    public void setXiao_next_time(int xiao_next_time) {
        this.xiao_next_time = xiao_next_time;
    }

    public AnswerRedRateBean getRed_rate() {
        return red_rate;
    }

    public void setRed_rate(AnswerRedRateBean red_rate) {
        this.red_rate = red_rate;
    }

    public String getNumMsg() {
        return numMsg;
    }

    public void setNumMsg(String numMsg) {
        this.numMsg = numMsg;
    }

    public int getContinuity() {
        return continuity;
    }

    public void setContinuity(int continuity) {
        this.continuity = continuity;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public boolean isHideMiniRed() {
        return hideMiniRed;
    }

    public void setHideMiniRed(boolean hideMiniRed) {
        this.hideMiniRed = hideMiniRed;
    }

    /**
     * Nested record: choice holds a list of option strings and right_anser one string that nothing
     * here checks against that list, so a mismatch goes unnoticed.
     */
    public static class QuestionBean {

        private int questions_num;
        private int classification_id;
        private String question;
        /**
         * Typed Object, so whatever value is stored comes back uncast; callers must check its type
         * before use.
         */
        private Object question_analysis;
        /**
         * Both create_at and update_at are bare ints, with no unit or ordering enforced here.
         */
        private int create_at;
        private int update_at;
        private int app_id;
        private int id;
        private String right_anser;
        /**
         * A separate string from question; the two are not tied to each other.
         */
        private String voice_question;
        private List<String> choice;

        public int getQuestions_num() {
            return questions_num;
        }

        public void setQuestions_num(int questions_num) {
            this.questions_num = questions_num;
        }

        public int getClassification_id() {
            return classification_id;
        }

        public void setClassification_id(int classification_id) {
            this.classification_id = classification_id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public Object getQuestion_analysis() {
            return question_analysis;
        }

        public void setQuestion_analysis(Object question_analysis) {
            this.question_analysis = question_analysis;
        }

        public int getCreate_at() {
            return create_at;
        }

        public void setCreate_at(int create_at) {
            this.create_at = create_at;
        }

        public int getUpdate_at() {
            return update_at;
        }

        public void setUpdate_at(int update_at) {
            this.update_at = update_at;
        }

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

        public String getRight_anser() {
            return right_anser;
        }

        public void setRight_anser(String right_anser) {
            this.right_anser = right_anser;
        }

        public String getVoice_question() {
            return voice_question;
        }

        public void setVoice_question(String voice_question) {
            this.voice_question = voice_question;
        }

        /**
         * Returns the stored list itself, null until set; changes made through it alter this bean.
         */
        public List<String> getChoice() {
            return choice;
        }

        public void setChoice(List<String> choice) {
            this.choice = choice;
        }
    }
}
