/*
 * Pairs a type code with a DataBean describing one image card: a title, an image src, a link url,
 * content text, button text and a guide flag. It is a plain holder with getters and setters and no
 * logic.
 */
package com.garrilix.wifi.bean;

public class HomeSingleImageTask {

    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * title : 赚钱
         * url : http://www.baidu.com
         * content : 只要做任务就要赚钱
         * btnContent :
         */

        private String title;
        /**
         * src does not appear in the sample above, but it is filled the same way as the listed
         * keys.
         */
        private String src;
        private String url;
        private String content;
        private String btnContent;
        /**
         * Not in the sample either; it reads false unless set, and it is independent of any other
         * class's showGuide.
         */
        private boolean showGuide;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBtnContent() {
            return btnContent;
        }

        public void setBtnContent(String btnContent) {
            this.btnContent = btnContent;
        }

        public boolean isShowGuide() {
            return showGuide;
        }

        public void setShowGuide(boolean showGuide) {
            this.showGuide = showGuide;
        }
    }
}
