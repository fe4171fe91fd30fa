/*
 * EventBus event wrapping a raw account map; getAccount returns the same reference it was given.
 */
package com.solmera.app.weexextend.mode.event;

import java.util.Map;

public class RequestUserInfo {

    private Map account;

    public RequestUserInfo(Map account) {
        this.account = account;
    }

    public Map getAccount() {
        return account;
    }
}
