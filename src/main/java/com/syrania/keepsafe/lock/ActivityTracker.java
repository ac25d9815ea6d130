/*
 * Keeps a record of which activities are currently created, started and resumed, fed by lifecycle
 * callbacks, and answers questions about that record. Each lifecycle pair maps to one list:
 * created/destroyed, started/stopped and resumed/paused, with the first callback adding and the
 * second removing. Entries are weak references, so a tracked activity can still be garbage
 * collected, and cleared entries are dropped when add or remove walks a list. One shared instance
 * is reached through getInstance, and finishAllActivities closes whatever the created list still
 * holds.
 */
package com.syrania.keepsafe.lock;

import android.app.Activity;

import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks created, started and resumed activities through weak references.
 */
public class ActivityTracker {

    private static final String TAG = ActivityTracker.class.getSimpleName();

    private static ActivityTracker instance = new ActivityTracker();

    private List<WeakReference<Activity>> resumedActivities = new ArrayList<>();
    private List<WeakReference<Activity>> createdActivities = new ArrayList<>();
    private List<WeakReference<Activity>> startedActivities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public final void onActivityCreated(Activity activity) {
        Logger.debug(TAG, "onActivityCreate, activity: %s", activity);
        addActivity(this.createdActivities, activity);
    }

    public final void onActivityStarted(Activity activity) {
        Logger.debug(TAG, "onActivityStart, activity: %s", activity);
        addActivity(startedActivities, activity);

    }

    public final void onActivityResumed(Activity activity) {
        Logger.debug(TAG, "onActivityResumed, activity: %s", activity);
        addActivity(resumedActivities, activity);
    }

    public final void onActivityPaused(Activity activity) {
        Logger.debug(TAG, "onActivityPaused, activity: %s", activity);
        removeActivity(resumedActivities, activity);

    }

    public final void onActivityStopped(Activity activity) {
        Logger.debug(TAG, "onActivityStop, activity: %s", activity);
        removeActivity(startedActivities, activity);
    }

    public final void onActivityDestroyed(Activity activity) {
        Logger.debug(TAG, "onActivityDestroy, activity: %s", activity);
        removeActivity(createdActivities, activity);
    }

    /**
     * Adds the activity unless the same instance (compared with ==) is already live in the list;
     * the scan stops at that match, so cleared references are pruned only up to that point.
     */
    private static void addActivity(List<WeakReference<Activity>> activityList, Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference.get() == null) {
                iterator.remove();
                continue;
            }
            if (activityWeakReference.get() == activity) {
                return;
            }
        }

        activityList.add(new WeakReference<>(activity));
    }

    /**
     * Removes every entry pointing at the activity, not just the first, and prunes all cleared
     * entries, because the loop always runs to the end.
     */
    private static void removeActivity(List<WeakReference<Activity>> activityList, Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference.get() == null) {
                iterator.remove();
                continue;
            }
            if (activityWeakReference.get() == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Finishes each live activity on the created list and empties it, cleared entries included; an
     * exception part-way stops the loop and is discarded, leaving later entries in place.
     */
    public final synchronized void finishAllActivities() {
        try {
            Iterator<WeakReference<Activity>> iterator = createdActivities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
                iterator.remove();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * True as soon as one started entry is still live; cleared entries are skipped here but not
     * removed.
     */
    public final boolean isAnyActivityStarted() {
        for (WeakReference<Activity> activityWeakReference : startedActivities) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks only at the created list, so a MainActivity that is stopped or paused but not
     * destroyed still counts.
     */
    public final boolean hasMainActivity() {
        for (WeakReference<Activity> activityWeakReference : createdActivities) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                if (MainActivity.class.isInstance(activity)) {
                    return true;
                }
            }
        }

        return false;

    }

}
