/*
 * Builds on the lifecycle map to pick the activity treated as foreground, and turns lifecycle
 * events into ActivityStackManager states. Resumes of classes accepted by ActivityMatcher set
 * foregroundKey, other resumes set fallbackKey, and getCurrentActivity prefers the first.
 * restoreActivities seeds the map and subscribes to the manager. Until the manager leaves state 1,
 * events are only recorded. A state 2 notification makes the tracker unsubscribe and push states 3
 * and 4 itself.
 */
package com.vivo.unionsdk.activity.tracker;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityMatcher;
import com.vivo.unionsdk.activity.ActivityListener;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ForegroundActivityTracker extends ActivityTracker implements ActivityListener {

    private int fallbackKey; //当找不到在SdkConfig中正确配置的Activity时,记录最新的前台Activity
    /**
     * Also set by restoreActivities to a restored entry in state 3. If several entries are in that
     * state, the last one visited wins.
     */
    private int foregroundKey; //当前所配置的前台Activity

    public void restoreActivities(SparseArray<ActivityInfo> activities) {

        for(int i = 0; i < activities.size(); i++) {
            int hash = activities.keyAt(i);
            LOG.d(StringDecoder.decode(new byte[]{}, 217), StringDecryptor.decrypt(new byte[]{}, 182) + hash);
            // Entries already recorded by live callbacks are kept over the restored ones.
            if(this.activities.get(hash) == null) {
                this.activities.put(hash, activities.valueAt(i));
                if(activities.valueAt(i).mState == 3) {
                    foregroundKey = hash;
                }
            }
        }

        ActivityStackManager.getInstance().addListener(this);
    }

    public Activity getCurrentActivity() {
        ActivityInfo config = activities.get(foregroundKey);
        LOG.d(StringDecoder.decode(new byte[]{}, 85),
                StringDecryptor.decrypt(new byte[]{}, 179) + foregroundKey + StringDecryptor.decrypt(new byte[]{}, 95) + config);
        if(config != null) {
            return config.mActivity;
        } else {
            // The fallback is used only when the foreground entry is missing, for example after
            // that activity was destroyed and removed from the map.
            ActivityInfo currentActivity = activities.get(fallbackKey);
            return currentActivity == null ? null : currentActivity.mActivity;
        }
    }

    @Override
    public void recordState(Activity activity, int state) {
        int hash = activity.hashCode();
        // Taken before super.recordState changes the map. It is true when this event arrives while
        // nothing is tracked.
        boolean firstCreated = activities.size() == 0;
        boolean fallbackForeground = false;
        boolean fallbackBackground = false;
        if(state == 3) {
            if(ActivityMatcher.matches(activity.getClass().getCanonicalName())) {
                LOG.d(StringDecryptor.decrypt(new byte[]{}, 68), StringDecryptor.decrypt(new byte[]{}, 165));
                foregroundKey = hash;
            } else {
                LOG.d(StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 187));
                fallbackKey = hash;
            }
        } else if (foregroundKey == hash && state == 5) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 217));
            fallbackBackground = true;
        } else if (foregroundKey == hash && state == 4) {
            LOG.d(StringDecoder.decode(new byte[]{}, 165), StringDecryptor.decrypt(new byte[]{}, 221));
            fallbackForeground = true;
        }

        LOG.i(StringDecryptor.decrypt(new byte[]{}, 174),
                StringDecryptor.decrypt(new byte[]{}, 200) + hash + StringDecryptor.decrypt(new byte[]{}, 69) + state);

        super.recordState(activity, state);

        // nothing is reported while the manager is still in its initial state
        if(ActivityStackManager.getInstance().getState() == 1) {
            return;
        }

        if(firstCreated) {
            ActivityStackManager.getInstance().setState(3);
        }

        if(fallbackBackground) {
            ActivityStackManager.getInstance().setState(7);
        }

        // Pausing the foreground activity reports 5. Otherwise a resume of a matching class
        // reports 4, so a resume of a non-matching class changes nothing here.
        if(fallbackForeground) {
            ActivityStackManager.getInstance().setState(5);
        } else if (state == 3 && ActivityMatcher.matches(activity.getClass().getCanonicalName())) {
            ActivityStackManager.getInstance().setState(4);
        }

        // the last tracked activity is gone
        if(activities.size() == 0) {
            ActivityStackManager.getInstance().setState(6);
        }
    }


    @Override
    public void onStateChanged(int state) {
        // Reached through the replay in addListener or through a later setState(2). Removing
        // itself first means the tracker handles state 2 only once. It then reports 3 if anything
        // is tracked, and 4 if the foreground entry still exists.
        if(state == 2) {
            ActivityStackManager.getInstance().removeListener(this);
            if(activities.size() > 0) {
                ActivityStackManager.getInstance().setState(3);
            }
            if(activities.get(foregroundKey) != null) {
                ActivityStackManager.getInstance().setState(4);
            }
        }
    }
}
