/*
 * Two-level data holder: each item carries two strings, two flags, a list of character strings and
 * a list of nested GridsBean cells, and each cell keeps its own id, three flags and two strings.
 * Getters return the stored lists directly, so edits made through them change the bean. A
 * GridsBean can be built empty or with just an id, and resetBean clears one for reuse.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AnswerIdiomItemBean {

    private int id;
    private String pinyin;
    private String shiyi;
    private boolean hasSpace;
    private boolean complete;
    private List<String> chars;
    private List<GridsBean> grids;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShiyi() {
        return shiyi;
    }

    public void setShiyi(String shiyi) {
        this.shiyi = shiyi;
    }

    public boolean isHasSpace() {
        return hasSpace;
    }

    public void setHasSpace(boolean hasSpace) {
        this.hasSpace = hasSpace;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public List<String> getChars() {
        return chars;
    }

    public void setChars(List<String> chars) {
        this.chars = chars;
    }

    public List<GridsBean> getGrids() {
        return grids;
    }

    public void setGrids(List<GridsBean> grids) {
        this.grids = grids;
    }

    /**
     * A cell built with new GridsBean() has id 0 and null strings; the id constructor sets only
     * the id, leaving all three flags false and both strings null.
     */
    public static class GridsBean {

        private int id;
        private boolean space;
        private boolean select;
        private boolean complete;
        private String idiom;
        private String rightKey;

        public GridsBean() {}

        public GridsBean(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isSpace() {
            return space;
        }

        public void setSpace(boolean space) {
            this.space = space;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public String getIdiom() {
            return idiom;
        }

        public void setIdiom(String idiom) {
            this.idiom = idiom;
        }

        public String getRightKey() {
            return rightKey;
        }

        public void setRightKey(String rightKey) {
            this.rightKey = rightKey;
        }

        /**
         * Clears a cell to a different state than a new one: id becomes -1 rather than 0, and both
         * strings become empty rather than null, so code that checks for null will not see a reset
         * cell as unset.
         */
        public void resetBean() {
            space = false;
            select = false;
            complete = false;
            id = -1;
            idiom = "";
            rightKey = "";
        }
    }
}
