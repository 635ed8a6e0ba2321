/*
 * Holds one entry with a name, an id, a message, an avatar string, a done flag and an int type. It
 * is a plain holder: type starts at 0 and isDone at false until set.
 */
package com.garrilix.wifi.bean;

public class HongBaoBean {

    private String name;
    private String hongbao_id;
    private String msg;
    private String touxiang;
    /**
     * Accessed through isDone()/setDone; the field keeps the is prefix.
     */
    private boolean isDone;
    /**
     * The explicit 0 is the same as Java's int default; setType overwrites it.
     */
    private int type = 0;

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHongbao_id() {
        return hongbao_id;
    }

    public void setHongbao_id(String hongbao_id) {
        this.hongbao_id = hongbao_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }
}
