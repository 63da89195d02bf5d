/*
 * Parses a JSON notice configuration once into SdkConfig items and a list of integer ids, then
 * shows those notices one at a time as blocking dialogs over the SDK's current activity. The flow
 * is that onConfigReceived calls parseConfig and hasItems, takes the largest remaining id, picks
 * the item whose retry count equals it, and on the main thread checks a per-tag preference to
 * decide whether to show it or skip to the next id. The parse state, the remaining id queue, the
 * current item and the open dialog live in fields of one lazily created shared instance. The
 * dialog's button either exits the app or calls onConfigReceived again to move on to the next
 * notice.
 */
package app.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dw.wxpk.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.injection.ServiceRegistry;
import gamesdk.core.base.common.services.analytics.AnalyticsService;
import app.config.loader.AndroidUtils;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config.loader.PrefsHelper;
import analytics.report.SdkCore;
import app.config2.AppConfig;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialogManager {

    /**
     * Decoded once at class load; it is used both as the log tag and as the preference file name
     * passed to PrefsHelper.
     */
    public static String logTag = StringDecoder.decrypt(new byte[]{  }, 222);

    /**
     * Set after the first parseConfig call whatever its outcome, so later configs are never parsed
     * again and only the first one feeds itemsByKey and sortedIds.
     */
    public boolean parsed;

    /**
     * The notice chosen by the latest onConfigReceived pass; the posted runnables and showDialog
     * read it later, so it must stay set until they run.
     */
    public SdkConfig currentItem;

    /**
     * Parsed items keyed by a string field of each JSON entry; onConfigReceived removes each item
     * as it is taken, so hasItems turns false once every item has been consumed.
     */
    public HashMap<String, SdkConfig> itemsByKey = new HashMap<String, SdkConfig>();


    public Object[] idArray;

    /**
     * After parsing, the ids sorted largest first; each onConfigReceived pass drops the head, so
     * it acts as the queue of ids still to show.
     */
    public Integer[] sortedIds;

    /**
     * Created lazily by getInstance with no locking.
     */
    public static NoticeDialogManager instance;

    public Dialog dialog;
    public TextView titleView;
    public TextView messageView;
    public Button confirmButton;
    /**
     * Filled with raw ids during parsing, then rebuilt from sortedIds on each onConfigReceived
     * pass.
     */
    public List<Integer> pendingIds = new ArrayList<Integer>();


    /**
     * Sends an analytics event only when the registry holds an analytics service, and does nothing
     * otherwise.
     */
    public static void reportEvent(Context context, HashMap<String, String> paramsMap) {
        AnalyticsService analyticsService = ServiceRegistry.analyticsService;
        if (analyticsService != null) {
            analyticsService.track(context, StringDecoder.decode(new byte[]{  }, 180), paramsMap);
        }
    }

    public static NoticeDialogManager getInstance() {
        if (instance == null) {
            instance = new NoticeDialogManager();
        }
        return instance;
    }

    /**
     * Converts an Object array into an Integer array.
     * The objects in the input array should be instances of Integer.
     *
     * @param array The Object array to be converted. Each element of the array should be an instance of Integer.
     * @return The resulting Integer array.
     * @throws ClassCastException if any element of the array is not an instance of Integer.
     */
    public Integer[] toIntegerArray(Object[] array) {
        Integer[] intArray = new Integer[array.length];

        for (int i = 0; i < array.length; i++) {
            intArray[i] = (Integer) array[i];
        }

        return intArray;
    }

    /**
     * Closes the whole app: on API 21 and later it finishes and removes each of the app's tasks,
     * then finishes the current activity if it is not already finishing, and finally ends the
     * process with System.exit(0).
     */
    public final void exitApp() {
        final Activity activity = SdkCore.getSdk().getCurrentActivity();
        ActivityManager am = (ActivityManager) activity
                .getSystemService(StringDecoder.decode(new byte[]{  }, 89));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
            if (appTaskList != null) {
                for (ActivityManager.AppTask appTask : appTaskList) {
                    Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 181) + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * Static accessors such as this one let the anonymous listener in showDialog reach the
     * manager's members through an explicit instance.
     */
    public static void requestExit(NoticeDialogManager manager) {
        manager.exitApp();
    }

    public static SdkConfig getCurrentItem(NoticeDialogManager manager) {
        return manager.currentItem;
    }

    public static Dialog dialog(NoticeDialogManager manager) {
        return manager.dialog;
    }

    /**
     * Builds SdkConfig objects from the array inside the config's data object, but only when the
     * JSON text contains a marker string. A JSONException is printed and swallowed, while
     * Integer.parseInt throws an uncaught NumberFormatException if a numeric field holds
     * non-numeric text.
     */
    public final void parseConfig(String config) {
        if (!parsed) {
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject configJson = new JSONObject(config);
                    String configText = configJson.toString();

                    // Without this marker the config is treated as having no notices; parsed is
                    // still set below, so no later config is parsed either.
                    if (configText.contains(StringDecoder.decrypt(new byte[]{ 52, 52, 122, 114, 103, 117, 121, 105, 122, 98, 110, 81, 115, 57, 89, 61, 10 }, 143))) {
                        JSONObject data = configJson.optJSONObject(StringDecoder.decode(new byte[]{  }, 250));
                        JSONArray codes = data.optJSONArray(StringDecoder.decrypt(new byte[]{  }, 16));

                        Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 132) + codes.length());

                        for (int i = 0; i < codes.length(); i++) {
                            SdkConfig sdkConfig = new SdkConfig();
                            JSONObject tmpObj = codes.optJSONObject(i);
                            sdkConfig.setTag(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 90), StringDecoder.decrypt(new byte[]{  }, 44)));
                            sdkConfig.setMessage(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 125), ""));
                            sdkConfig.setTitle(tmpObj.optString(StringDecoder.decrypt(new byte[]{  }, 225), StringDecoder.decode(new byte[]{  }, 195)));
                            sdkConfig.setRetryCount(Integer.parseInt(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 171), StringDecoder.decode(new byte[]{  }, 126))));
                            // The timeout value selects the display rule in onConfigReceived: 1001
                            // shows once, 1002 once per day, and 1003 up to a counted limit.
                            int timeout = Integer.parseInt(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 29), StringDecoder.decode(new byte[]{  }, 5)));
                            sdkConfig.setTimeout(timeout);
                            // Only count-limited items read a level, which caps how many times
                            // they may be shown.
                            if (timeout == 1003) {
                                sdkConfig.setLevel(Integer.parseInt(tmpObj.optString(StringDecoder.decrypt(new byte[]{  }, 171), StringDecoder.decrypt(new byte[]{  }, 29))));
                            }
                            sdkConfig.setCode(Integer.parseInt(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 71), StringDecoder.decode(new byte[]{  }, 8))));
                            itemsByKey.put(tmpObj.optString(StringDecoder.decrypt(new byte[]{  }, 117), StringDecoder.decrypt(new byte[]{  }, 3)), sdkConfig);
                            // The id used for ordering is read from the JSON independently of the
                            // item; onConfigReceived later links them by matching an id to an
                            // item's retry count.
                            pendingIds.add(Integer.parseInt(tmpObj.optString(StringDecoder.decode(new byte[]{  }, 157), StringDecoder.decrypt(new byte[]{  }, 137))));
                        }

                        idArray = pendingIds.toArray();
                        sortedIds = toIntegerArray(idArray);
                        Logger.logTrace(logTag, StringDecoder.decrypt(new byte[]{  }, 211) + idArray.length + StringDecoder.decrypt(new byte[]{  }, 192) + sortedIds.length);

                        // sort in descending order
                        for (int i = 0; i < sortedIds.length; i++) {
                            for (int j = i + 1; j < sortedIds.length; j++) {
                                if (sortedIds[i] < sortedIds[j]) {
                                    int temp = sortedIds[i];
                                    sortedIds[i] = sortedIds[j];
                                    sortedIds[j] = temp;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parsed = true;
        }
    }

    /**
     * Shows the next notice in descending id order. Any open dialog is dismissed first, and a
     * notice that its display rule skips makes this method call itself again, so the chain ends
     * only when an item is shown or sortedIds is empty.
     */
    public void onConfigReceived(final String config) {
        if (dialog != null) {
            dialog.dismiss();
        }
        parseConfig(config);
        // The hasItems check runs first, so sortedIds.length is read only after a successful parse
        // has filled it.
        if (hasItems(config) && sortedIds.length > 0) {
            pendingIds = new ArrayList<Integer>(Arrays.asList(sortedIds));
            for (Map.Entry<String, SdkConfig> entry : itemsByKey.entrySet()) {
                // Picks the item whose retry count equals the largest remaining id; if several
                // match, the one visited last in HashMap order wins.
                if (entry.getValue().getRetryCount() == pendingIds.get(0)) {
                    currentItem = entry.getValue();
                }
            }

            Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 52) + pendingIds);

            // Drops the id just taken, so for [7, 5, 3] this pass handles 7 and the next one
            // starts from [5, 3].
            pendingIds.remove(0);

            sortedIds = toIntegerArray(pendingIds.toArray());
            Logger.logTrace(logTag, StringDecoder.decrypt(new byte[]{  }, 17) + sortedIds);

            if (currentItem != null) {
                // Removing the item keeps the next pass from choosing it again and makes hasItems
                // false once no items remain.
                itemsByKey.remove(currentItem.getTag());
                Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 124) + currentItem.getTag() + StringDecoder.decode(new byte[]{  }, 178) + currentItem.getTimeout());
                // The decision and the dialog run on the main thread because they read preferences
                // and build views.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (currentItem.getTimeout()) {
                            // shown only once
                            case 1001:
                                // A stored flag means the notice was already shown once, so it
                                // skips straight to the next id.
                                if (PrefsHelper.getBoolean(logTag, StringDecoder.decrypt(new byte[]{  }, 90) + currentItem.getTag(), false)) {
                                    onConfigReceived(config);
                                } else {
                                    // The flag is stored before the dialog appears, so the notice
                                    // counts as shown even if the delayed dialog never opens.
                                    PrefsHelper.putBoolean(logTag, StringDecoder.decode(new byte[]{  }, 68) + currentItem.getTag(), true);
                                    MainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);
                                }
                                break;
                            // shown until the configured count is reached
                            case 1003:
                                int showTime = PrefsHelper.getInt(logTag, StringDecoder.decrypt(new byte[]{  }, 69) + currentItem.getTag(), 0);
                                // Shows while the stored count is below the level. With level 3
                                // the counts 0, 1 and 2 each lead to a dialog, the count then
                                // reaches 3, and later passes skip this notice.
                                if (showTime < currentItem.getLevel()) {
                                    showTime += 1;
                                    PrefsHelper.putInt(logTag, StringDecoder.decrypt(new byte[]{  }, 27) + currentItem.getTag(), showTime);
                                    Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 13) + PrefsHelper.getInt(logTag, StringDecoder.decode(new byte[]{  }, 228) + currentItem.getTag(), 0));
                                    MainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);
                                } else {
                                    onConfigReceived(config);
                                }
                                break;
                            // shown once per day
                            case 1002:
                                // Stores the day of the year on which the notice was last shown,
                                // with -1 meaning never shown.
                                int showDay = PrefsHelper.getInt(logTag, StringDecoder.decrypt(new byte[]{  }, 156) + currentItem.getTag(), -1);
                                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                                // For example, a stored 45 and today's 46 differ, so the notice
                                // shows and 46 is saved; a second pass on day 46 skips it.
                                if (showDay == -1 || showDay != day) {
                                    PrefsHelper.putInt(logTag, StringDecoder.decrypt(new byte[]{  }, 13) + currentItem.getTag(), day);
                                    Logger.logTrace(logTag, StringDecoder.decode(new byte[]{  }, 207) + PrefsHelper.getInt(logTag, StringDecoder.decrypt(new byte[]{  }, 129), 0));
                                    MainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);
                                } else {
                                    onConfigReceived(config);
                                }
                                break;
                            // Any other timeout value neither shows a dialog nor moves on to the
                            // next id.
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds and shows a non-cancelable notice dialog on the current activity and reports a
     * display event with the item's tag. The button's behavior comes from the item's code: 1 exits
     * the app and 2 moves on to the next notice.
     */
    public void showDialog(SdkConfig item, final String config) {
        final Activity activity = SdkCore.getSdk().getCurrentActivity();
        if (activity != null) {
            // Activity.isDestroyed needs API 17, so older devices never see the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    // no-op
                } else {
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put(((StringDecoder)null).decode(new byte[]{  }, 235), item.getTag());
                    paramMap.put(((StringDecoder)null).decode(new byte[]{  }, 234), ((StringDecoder)null).decrypt(new byte[]{  }, 212));
                    reportEvent(activity, paramMap);
                    AndroidUtils.setImmersiveMode(activity);
                    dialog = new Dialog(activity, R.style.NoticeDialog);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    RelativeLayout relativeLayout;
                    // An offset of 0 picks the landscape layout, and any other value picks the
                    // portrait one.
                    if (AppConfig.getInstance().getOffset() == 0) {
                        relativeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.notice_dialog_landscape, null);
                    } else {
                        relativeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.notice_dialog_portrait, null);
                    }
                    messageView = relativeLayout.findViewById(R.id.tv_message);
                    titleView = relativeLayout.findViewById(R.id.tv_title);
                    confirmButton = relativeLayout.findViewById(R.id.btn_confirm);
                    messageView.setText(item.getMessage());
                    titleView.setText(item.getTitle());
                    // Lets a long message scroll inside its TextView instead of growing the
                    // dialog.
                    messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    if (item.getCode() == 1) {
                        confirmButton.setText(R.string.notice_exit_game);
                    } else if (item.getCode() == 2) {
                        confirmButton.setText(R.string.notice_continue);

                    }
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.getCode() == 1) {
                                requestExit(NoticeDialogManager.this);
                            } else if (item.getCode() == 2) {
                                // onConfigReceived dismisses this dialog and posts the next one to
                                // the main thread, so the cancel below still acts on the dialog
                                // that was clicked.
                                onConfigReceived(config);
                            }
                            dialog(NoticeDialogManager.this).cancel();
                        }
                    });
                    dialog.setContentView(relativeLayout, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LinearLayout ll_container = relativeLayout.findViewById(R.id.ll_container);
                    // Overrides the container's layout so it spans the full width, wraps its
                    // content vertically and sits in the center of the dialog.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ll_container.setLayoutParams(params1);

                    dialog.show();
                }
            }
        }
    }

    /**
     * Returns true only when the config is non-empty, parses as JSON, contains a marker string,
     * and unconsumed items remain in itemsByKey. The parse here is only a check and does not fill
     * any fields.
     */
    public boolean hasItems(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configJson = new JSONObject(config);
                String configText = configJson.toString();

                if (configText.contains(StringDecoder.decode(new byte[]{  }, 216))) {
                    return !itemsByKey.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            Logger.logDebug(logTag, StringDecoder.decode(new byte[]{  }, 230));
            return false;
        }
    }

}
