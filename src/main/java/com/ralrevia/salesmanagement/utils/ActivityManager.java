/*
 * Process-wide singleton list of activities, in the order they were added. It lets code find the
 * newest activity or finish activities of one class, or all of them. Callers add activities
 * through addActivity; only the finish methods remove them.
 */
package com.ralrevia.salesmanagement.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开过的 Activity 栈
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    /**
     * Not synchronized, so it is meant to be used from the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 最后加入的 Activity
     */
    public Activity currentActivity() {
        // Returns null when no activity has been added.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 结束该类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                // Removing through the iterator keeps the loop from failing with
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after the loop, because removing entries inside a for-each loop would throw.
        activities.clear();
    }
}
