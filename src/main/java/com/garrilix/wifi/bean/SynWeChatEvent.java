package com.garrilix.wifi.bean;

/**
 * Asks the "me" page to reload after the WeChat data was synced.
 */
public class SynWeChatEvent {
    private boolean synWeChat;

    public SynWeChatEvent(boolean synWeChat) {
        this.synWeChat = synWeChat;
    }

    public boolean isSynWeChat() {
        return synWeChat;
    }
}
