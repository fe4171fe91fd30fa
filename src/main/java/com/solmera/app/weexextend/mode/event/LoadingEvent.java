/*
 * Immutable EventBus event saying whether a loading indicator should be shown and what tip text
 * goes with it; the constructor fixes both values.
 */
package com.solmera.app.weexextend.mode.event;

/**
 *
 * 显示加载中
 */
public class LoadingEvent {
    private boolean loading;
    private String tip;

    public boolean isLoading() {
        return loading;
    }

    public String getTip() {
        return tip;
    }

    public LoadingEvent(boolean loading, String tip) {
        this.loading = loading;
        this.tip = tip;
    }
}
