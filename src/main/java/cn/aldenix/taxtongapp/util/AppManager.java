/*
 * Keeps a process-wide static stack of Activity instances so any code can look up or finish
 * screens. The stack is created lazily by the first pushActivity call, and every other method
 * checks it for null first. Lookups iterate from index 0, so the oldest match is returned, while
 * "top" means the most recently pushed entry. finishActivity both removes an entry and calls
 * finish, removeActivity only removes it, and exitApp finishes everything before ending the
 * process.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;

import cn.aldenix.taxtongapp.ui.MainActivity;

import java.util.Stack;

/**
 * 通用activity管理类
 */
public class AppManager {
    /**
     * Static, so it is shared by all callers rather than owned by the singleton instance.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public Activity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // lastElement is the activity pushed most recently.
        return activityStack.lastElement();
    }

    public Activity getMainActivity() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                // Exact class equality, so a subclass of MainActivity does not match.
                if (activity.getClass().equals(MainActivity.class)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public <T> T getActivityByClass(Class<T> clz) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity != null && activity.getClass().equals(clz)) {
                    // The cast matches because the runtime class was just compared equal to clz.
                    return (T) activity;
                }
            }
        }
        return null;
    }

    public void finishTopActivity() {
        if (activityStack == null) {
            return;
        }
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            // Stack.remove drops only the first equal element.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public void finishActivityByClass(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                // The break matters: finishActivity removes from the stack being iterated, so
                // continuing the for-each would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public void finishAllActivities() {
        if (activityStack == null) {
            return;
        }
        int size = activityStack.size();
        // finish() here leaves the stack unchanged, so the fixed size stays valid and the stack is
        // cleared afterwards in one step.
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public Class<?> getTopActivityClass() {
        if (activityStack == null)
            return null;
        return activityStack.lastElement().getClass();
    }

    public void finishAllExceptMain() {
        if (activityStack == null) {
            return;
        }
        int size = activityStack.size();
        // Walks from the newest entry down to index 1, so index 0 is never visited, and the
        // finished activities stay in the stack.
        for (int i = size - 1; i > 0; i--) {
            if (activityStack.get(i) != null) {
                if (activityStack.get(i).getClass() != MainActivity.class) {
                    activityStack.get(i).finish();
                }
            }
        }
    }

    public void exitApp(Context context) {
        try {
            finishAllActivities();

            // Reached only after finishAllActivities, and any exception in this block is silently
            // swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());// 调用此方法可彻底杀死该应用的进程
            System.exit(1);
        } catch (Exception e) {

        }
    }
}
