/*
 * Tracks activities in a process-wide stack of weak references so callers can finish the most
 * recently pushed one, a chosen one, or all of them, and then end the process. The stack is a
 * static field created lazily by the first push, and every finish method returns early while it is
 * still null. Because the references are weak, a listed activity can be collected, so each finish
 * path checks the referent before calling finish on it.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {
    public static ActivityStack instance;
    public static Stack<WeakReference<Activity>> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(WeakReference<Activity> activityRef) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activityRef);
    }

    public void finishTop() {
        if (activities == null || activities.size() == 0) return;
        finish(activities.lastElement());
    }

    public void finish(WeakReference<Activity> activityRef) {
        if (activities == null) return;
        if (activityRef != null) {
            // Removal matches by identity, because WeakReference does not override equals, so
            // callers must pass the same reference object they pushed.
            activities.remove(activityRef);
            // the referenced activity may already have been garbage collected
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
    }

    public void finishAll() {
        if (activities == null) return;
        for (WeakReference<Activity> activityRef : activities) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
        activities.clear();
    }

    public void exitProcess(Context context) {
        try {
            finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

        }
    }
}
