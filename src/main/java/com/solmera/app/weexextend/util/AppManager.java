package com.solmera.app.weexextend.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of live activities, kept by WXApplication's lifecycle callbacks.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Starts intent from activity, then finishes every activity already running.
     */
    public void startAndFinishOtherAll(Activity activity, Intent intent) {
        activity.startActivity(intent);
        finishAll();
    }
}
