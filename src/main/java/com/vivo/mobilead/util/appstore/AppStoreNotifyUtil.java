/*
 * Routes app store status broadcasts to callbacks grouped by callback ID, through a lazily created
 * singleton. Callers first add callbacks with observeAppStoreNotify, and then bindAppStoreNotify
 * registers one shared receiver. Each broadcast goes to the callbacks of its ID. While
 * InstallToastHelper reports background, the broadcast is held instead until the onFront listener
 * replays it. Removing the last ID through either unBindAppStoreNotify unregisters the receiver,
 * clears both maps and drops the singleton, so the next getInstance builds a new instance.
 */
package com.vivo.mobilead.util.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.manager.VivoAdHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 应用商店动态监听数据
 */
public class AppStoreNotifyUtil {
    private static final String APPSTORE_ACTION = null;

    /**
     * Accepts only intents whose action equals the decoded action string, wraps each in
     * AppStoreNotifyData and passes it to the single callback given at construction.
     */
    public static class AppStoreReceiver extends BroadcastReceiver {
        private AppStoreNotifyCallback mAppStoreNotifyCallback;

        public AppStoreReceiver(AppStoreNotifyCallback appStoreNotifyCallback) {
            mAppStoreNotifyCallback = appStoreNotifyCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && StringDecoder.decode(new byte[]{}, 67).equals(intent.getAction())) {
                if (mAppStoreNotifyCallback != null) {
                    AppStoreNotifyData data = new AppStoreNotifyData(intent);
                    mAppStoreNotifyCallback.onAppStoreNotifyData(data);
                }
            }
        }
    }

    /**
     * Double-checked locking; the volatile field below makes a fully built instance visible to
     * other threads.
     */
    public static AppStoreNotifyUtil getInstance() {
        if (sAppStoreNotifyUtil == null) {
            synchronized (AppStoreNotifyUtil.class) {
                if (sAppStoreNotifyUtil == null) {
                    sAppStoreNotifyUtil = new AppStoreNotifyUtil();
                }
            }
        }

        return sAppStoreNotifyUtil;
    }

    private static volatile AppStoreNotifyUtil sAppStoreNotifyUtil;

    private AppStoreNotifyUtil() {
    }

    /**
     * Registration flag, 0 or 1: registerMarketReceiver returns early at 1 and
     * unRegisterMarketReceiver returns early at 0.
     */
    private final AtomicInteger mAppStoreReceiverAtomic = new AtomicInteger(0);

    private AppStoreReceiver mAppStoreReceiver;

    /**
     * Newest background status per callback ID, created on the first background delivery, so it
     * may still be null. A later status for the same ID overwrites the earlier one.
     */
    private Map<String, AppStoreNotifyData> mBackgroundNotifyMap;

    // 生命周期内 订阅 通知回调的录入代码位
    private Map<String, List<AppStoreNotifyCallback>> mStatusCallbackMap = new ConcurrentHashMap<String, List<AppStoreNotifyCallback>>();

    /**
     * The receiver object is built once and reused if registration happens again on this instance.
     * The foreground listener on InstallToastHelper is set on every call that passes the flag
     * check.
     */
    private void registerMarketReceiver() {
        if (mAppStoreReceiverAtomic.get() == 1) {
            return;
        }
        mAppStoreReceiverAtomic.incrementAndGet();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecryptor.decrypt2(new byte[]{}, 112));
        if (mAppStoreReceiver == null) {
            mAppStoreReceiver = new AppStoreReceiver(new AppStoreNotifyCallback() {
                @Override
                public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
                    // Only entries whose key equals the broadcast's ID are served, and the
                    // foreground check is made for each matching entry.
                    if (mStatusCallbackMap != null && appStoreNotifyData != null && !TextUtils.isEmpty(appStoreNotifyData.getStatusCallbackID())) {
                        for (Map.Entry<String, List<AppStoreNotifyCallback>> entry : mStatusCallbackMap.entrySet()) {
                            if (entry != null && appStoreNotifyData.getStatusCallbackID().equals(entry.getKey())) {
                                // In the foreground, every non-null callback of the ID is called
                                // in list order. The lists are CopyOnWriteArrayList, so they can
                                // be changed while this loop runs.
                                if (!InstallToastHelper.from().isBackground()) {
                                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                                        for (AppStoreNotifyCallback call : entry.getValue()) {
                                            if (call != null) {
                                                call.onAppStoreNotifyData(appStoreNotifyData);
                                            }
                                        }
                                    }
                                } else {
                                    // 应用商店数据 backGround 时进入mBackgroundNotifyMap
                                    if (mBackgroundNotifyMap == null) {
                                        mBackgroundNotifyMap = new ConcurrentHashMap<String, AppStoreNotifyData>();
                                    }
                                    mBackgroundNotifyMap.put(appStoreNotifyData.getStatusCallbackID(), appStoreNotifyData);
                                }
                            }
                        }
                    }
                }
            });
        }
        if (VivoAdHelper.from().getContext() != null) {
            VivoAdHelper.from().getContext().registerReceiver(mAppStoreReceiver, intentFilter);
        }

        InstallToastHelper.from().setAppStatusListener(new InstallToastHelper.AppStatusListener() {
            @Override
            public void onFront() {
                // 切换前台 模拟应用商店distribute 对应的NotityCallback
                if (mBackgroundNotifyMap != null) {
                    for (Map.Entry<String, AppStoreNotifyData> entry : mBackgroundNotifyMap.entrySet()) {
                        if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                            if (mStatusCallbackMap != null && mStatusCallbackMap.get(entry.getKey()) != null && mStatusCallbackMap.get(entry.getKey()).size() > 0) {
                                for (AppStoreNotifyCallback call : mStatusCallbackMap.get(entry.getKey())) {
                                    AppStoreNotifyData appStoreNotifyData = entry.getValue();
                                    String id = entry.getKey();
                                    if (call != null && appStoreNotifyData != null && !TextUtils.isEmpty(id)) {
                                        // 切入前台 模拟应用商店启动 download exsit
                                        switch (appStoreNotifyData.getStatus()) {
                                            case 1:
                                                call.onAppStoreNotifyData(appStoreNotifyData);
                                                break;
                                            case 2:
                                                AppStoreNotifyData downData = new AppStoreNotifyData(1, appStoreNotifyData.getStatusCallbackID());
                                                call.onAppStoreNotifyData(downData);
                                                call.onAppStoreNotifyData(appStoreNotifyData);
                                                break;
                                            case 3:
                                                AppStoreNotifyData downData1 = new AppStoreNotifyData(1, appStoreNotifyData.getStatusCallbackID());
                                                call.onAppStoreNotifyData(downData1);
                                                AppStoreNotifyData exitData = new AppStoreNotifyData(2, appStoreNotifyData.getStatusCallbackID());
                                                call.onAppStoreNotifyData(exitData);
                                                call.onAppStoreNotifyData(appStoreNotifyData);
                                                break;
                                        }
                                        // 置空未到前台发送的数据
                                        if (mBackgroundNotifyMap != null) {
                                            mBackgroundNotifyMap.remove(id);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onBackground() {

            }
        });
    }

    private void unRegisterMarketReceiver() {
        // Besides unregistering, this clears the held data and all callbacks and nulls the
        // singleton, so callers must get a fresh instance from getInstance afterwards.
        if (mAppStoreReceiverAtomic.get() == 0)
            return;
        mAppStoreReceiverAtomic.decrementAndGet();
        if (mAppStoreReceiver != null && VivoAdHelper.from().getContext() != null) {
            VivoAdHelper.from().getContext().unregisterReceiver(mAppStoreReceiver);
        }
        if (mBackgroundNotifyMap != null) {
            mBackgroundNotifyMap.clear();
        }
        sAppStoreNotifyUtil = null;
        if (mStatusCallbackMap != null) {
            mStatusCallbackMap.clear();
        }
    }

    /**
     * 绑定监听APP状态的服务
     */
    public void bindAppStoreNotify(String id) {
        // Does nothing unless observeAppStoreNotify has already stored callbacks for this ID.
        // Binding several IDs registers only once because of the flag.
        if (!TextUtils.isEmpty(id)) {
            if (mStatusCallbackMap != null && mStatusCallbackMap.containsKey(id)) {
                registerMarketReceiver();
            }
        }
    }

    public boolean isHaveObserved(String id) {
        // Checks only that the ID has a map entry.
        if (!TextUtils.isEmpty(id) && mStatusCallbackMap != null && mStatusCallbackMap.containsKey(id)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否已经订阅同样的数据
     */
    public boolean isObserve(String id, AppStoreNotifyCallback call) {
        // Compares by reference, so an equal but distinct callback object is not matched.
        if (!TextUtils.isEmpty(id) && call != null) {
            if (mStatusCallbackMap != null) {
                List<AppStoreNotifyCallback> managers = mStatusCallbackMap.get(id);
                if (managers != null && managers.size() > 0) {
                    for (AppStoreNotifyCallback dataCall : managers) {
                        if (dataCall == call) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 订阅应用商店动态广播数据
     */
    public void observeAppStoreNotify(String id, AppStoreNotifyCallback statusCallback) {
        // Appends with no duplicate check, so a callback added twice is invoked twice for each
        // status; isObserve can test for this first. Adding callbacks does not start listening;
        // bindAppStoreNotify does.
        if (!TextUtils.isEmpty(id) && statusCallback != null) {
            if (mStatusCallbackMap != null) {
                if (!mStatusCallbackMap.containsKey(id)) {
                    List<AppStoreNotifyCallback> list = new CopyOnWriteArrayList<>();
                    list.add(statusCallback);
                    mStatusCallbackMap.put(id, list);
                } else {
                    List<AppStoreNotifyCallback> list = mStatusCallbackMap.get(id);
                    if (list != null) {
                        list.add(statusCallback);
                    }
                }
            }
        }
    }

    /**
     * 解绑监听APP状态的服务
     */
    public void unBindAppStoreNotify(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Drops every callback of the ID at once; removing the last ID tears everything down.
            if (mStatusCallbackMap != null && mStatusCallbackMap.containsKey(id)) {
                mStatusCallbackMap.remove(id);
                if (mStatusCallbackMap.size() == 0) {
                    unRegisterMarketReceiver();
                }
            }
        }
    }

    /**
     * 解绑监听APP状态的服务
     */
    public void unBindAppStoreNotify(AppStoreNotifyCallback statusCallback) {
        // Removes the callback from every ID's list and drops IDs whose list becomes empty;
        // iterating the ConcurrentHashMap tolerates these removals. remove takes out one
        // occurrence, so a callback added twice under one ID stays there once.
        if (statusCallback != null) {
            if (mStatusCallbackMap != null && mStatusCallbackMap.size() > 0) {
                for (Map.Entry<String, List<AppStoreNotifyCallback>> entry : mStatusCallbackMap.entrySet()) {
                    if (entry != null) {
                        List<AppStoreNotifyCallback> list = entry.getValue();
                        if (list != null && list.size() > 0) {
                            if (list.contains(statusCallback)) {
                                list.remove(statusCallback);
                                if (list.size() == 0) {
                                    mStatusCallbackMap.remove(entry.getKey());
                                    if (mStatusCallbackMap.size() == 0) {
                                        unRegisterMarketReceiver();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
