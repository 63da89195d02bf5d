/*
 * Records the lifecycle state of every activity in the application, keyed by the activity's
 * hashCode, through one set of lifecycle callbacks registered on the Application. Each callback
 * funnels into recordState, which subclasses override to act around the map update.
 */
package com.vivo.unionsdk.activity.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ActivityTracker {


    /**
     * Public, and returned as is by getActivities, so callers see and can change the live map.
     */
    public SparseArray<ActivityInfo> activities = new SparseArray<>();

    // Lifecycle states: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            recordState(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            recordState(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            recordState(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            recordState(activity, 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            recordState(activity, 5);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            recordState(activity, 6);
        }
    };

    /**
     * Assumes getApplicationContext returns the Application. unregister needs a context of the
     * same application to remove these same callbacks.
     */
    public void register(Context context) {
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Context context) {
        ((Application)context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * A destroy removes the entry, so the map holds only activities that are not destroyed. Any
     * other state updates the existing ActivityInfo in place or inserts a new one. Example: a
     * create and then a resume of one activity leave a single entry with mState 3.
     */
    public void recordState(Activity activity, int state) {
        int hash = activity.hashCode();
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 240),
                StringDecryptor.decrypt(new byte[]{}, 60) + hash + StringDecoder.decode(new byte[]{}, 255) + state);
        if(state == 6) {
            activities.remove(hash);
        } else {
            if(activities.get(hash) != null) {
                activities.get(hash).mState = state;
            } else {
                activities.put(hash, new ActivityInfo(activity, state));
            }
        }
    }


    public SparseArray<ActivityInfo> getActivities() {
        return activities;
    }
}
