/*
 * A single process-wide list of activities. Every method synchronizes on the one instance, so
 * callers on any thread see the same list. Activities enter and leave only through addActivity and
 * removeActivity, and the list keeps them referenced until then.
 */
package incloud.enn.cn.commonlib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were opened: the last one is on top.
 */
public class BaseActivityManager {
    private static final BaseActivityManager INSTANCE = new BaseActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static BaseActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Class name of the top activity, "" when none is open. */
    public synchronized String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    public synchronized void finishActivity(Class<?> cls) {
        // The loop runs over a copy so removing from the real list inside it cannot throw
        // ConcurrentModificationException. The match is by exact class, so subclasses of cls stay
        // open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is emptied right after finishing every activity, so a later removeActivity from
        // any of them finds nothing to remove.
        activities.clear();
    }
}
