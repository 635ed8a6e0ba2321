package com.garrilix.wifi.v.sample.bean;

/**
 * The new-user red packet: its gold, the text shown and the id to double it (did).
 */
public class RedPacketBean {
    private String did;
    private String hongbao_gold;
    private String hongbao_money_text;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getHongbao_gold() {
        return hongbao_gold;
    }

    public String getHongbao_money_text() {
        return hongbao_money_text;
    }

    public void setHongbao_money_text(String hongbao_money_text) {
        this.hongbao_money_text = hongbao_money_text;
    }
}
