package com.zennevio.space.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities so that they can be closed together.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAll() {
        finishAllActivity();
    }

    public void finishAllActivities() {
        finishAllActivity();
    }

    public void exitApp() {
        finishAllActivity();
    }

    public void onLogout() {
        finishAllActivity();
    }

    /**
     * The user agreed to leave the current screen: the top activity is closed.
     */
    public void onAgreed() {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }
}
