/*
 * Immutable EventBus event naming a page by pageName; the constructor argument always replaces the
 * empty default.
 */
package com.solmera.app.weexextend.mode.event;

/**
 * 如果这个页面存在则销毁
 */
public class MessageFinishActivity {
    private String pageName = "";

    public MessageFinishActivity(String pageName){
        this.pageName = pageName;
    }

    public String getPageName(){
        return pageName;
    }
}
