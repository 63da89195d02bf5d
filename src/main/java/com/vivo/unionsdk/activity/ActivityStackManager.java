/*
 * Keeps one process-wide integer state and passes each change to registered ActivityListener
 * objects, while the ForegroundActivityTracker it owns supplies the current Activity. attach must
 * run first: it hooks the tracker into the application's lifecycle callbacks and seeds it with
 * known activities, after which the tracker subscribes itself and drives setState from lifecycle
 * events. Listeners added later get the states leading to the current one replayed on the UI
 * thread.
 */
package com.vivo.unionsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.unionsdk.activity.tracker.ForegroundActivityTracker;

public class ActivityStackManager {

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final ActivityStackManager INSTANCE = new ActivityStackManager();
        public static ActivityStackManager getInstance() {return INSTANCE;}
    }

    // 1 is the initial state; the tracker ignores lifecycle events while it is set
    private int state = 1;
    private List<ActivityListener> listeners = new ArrayList<>();
    private ForegroundActivityTracker tracker = new ForegroundActivityTracker();

    public static ActivityStackManager getInstance() {
        return SingletonHolder.getInstance();
    }
    private ActivityStackManager() {}

    // Replays the states leading up to the current one to a newly added listener
    private void replayStates(ActivityListener listener) {
        // Captured before posting, so the replay reflects the state at the moment of the add call
        // even if setState runs before the task does.
        final int currentState = state;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                listener.onStateChanged(1);
                // For example, current state 4 yields 1, 2, 3, 4, and state 6 yields 1, 2. Any
                // value not listed here, such as 7, yields only 1.
                if(currentState == 2 || currentState == 6) {
                    listener.onStateChanged(2);
                }
                if(currentState == 3 || currentState == 5) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                }
                if(currentState == 4) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                    listener.onStateChanged(4);
                }
            }
        });
    }

    public void attach(Context context, SparseArray<ActivityInfo> activities) {
        tracker.register(context);
        tracker.restoreActivities(activities);
    }

    public void addListener(ActivityListener listener) {
        // A duplicate is not stored twice, but the replay below still runs on every call.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
        replayStates(listener);
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if(this.state == state) {
            LOG.d(StringDecoder.decode(new byte[]{}, 11), StringDecryptor.decrypt(new byte[]{}, 252) + state);
            return;
        } else {
            this.state = state;
        }
        LOG.d(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 165) + state);
        // Iterating over a copy lets a listener remove itself inside onStateChanged, as the
        // tracker does on state 2, without breaking the loop.
        List<ActivityListener> tmp = new ArrayList<>(listeners);
        for(ActivityListener listener : tmp) {
            listener.onStateChanged(state);
        }
    }

    public Activity getCurrentActivity() {
        return tracker.getCurrentActivity();
    }
}
