package com.garrilix.wifi.bean;

/**
 * Title and text of the user agreement shown in the first-run dialog.
 */
public class AgreementBean {
    private String title;
    private String describe;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}
