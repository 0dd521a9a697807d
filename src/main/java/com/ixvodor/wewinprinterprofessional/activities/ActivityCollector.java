/*
 * Keeps a process-wide registry that maps each live activity instance to its class in insertion
 * order, with every method synchronized on the class. removeAllActivity finishes each unfinished
 * activity, then empties the map. isActivityForeground looks only at the class of the newest
 * remaining entry, so its answer depends on activities being removed when destroyed. Adding an
 * instance that is already present keeps its old position.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动管理器：按创建顺序记录所有页面，最后创建且未销毁的页面视为前台页面
 */
public class ActivityCollector {

    private static final Map<Activity, Class<?>> activities = new LinkedHashMap<>();

    public static synchronized void addActivity(Activity activity, Class<?> activityClass) {
        activities.put(activity, activityClass);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //结束所有页面
    public static synchronized void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities.keySet())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    //指定类型的页面是否在最前面
    public static synchronized boolean isActivityForeground(Class<?> activityClass) {
        if (activities.isEmpty()) {
            return false;
        }
        List<Class<?>> classes = new ArrayList<>(activities.values());
        // Compares Class identity, so a subclass of activityClass does not match.
        return classes.get(classes.size() - 1) == activityClass;
    }
}
