package com.garritor.quickmatch51.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity: BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
public class ActivityCollector {
    /**
     * Unsynchronized: add, remove and finishAll must all run on one thread, as lifecycle callbacks
     * do.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有的Activity. Works on a copy, since finishing an activity removes it from the list
     * later, in its onDestroy.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities already finishing, so none is finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied now, so the later onDestroy removals find nothing.
        activities.clear();
    }
}
