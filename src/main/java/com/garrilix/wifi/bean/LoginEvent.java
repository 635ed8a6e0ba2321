package com.garrilix.wifi.bean;

/**
 * Posted when the user agrees (or not) to the terms; from names the button.
 */
public class LoginEvent {
    private boolean login;
    private String from;

    public LoginEvent(boolean login, String from) {
        this.login = login;
        this.from = from;
    }
}
