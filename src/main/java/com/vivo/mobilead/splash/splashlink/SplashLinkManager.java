package com.vivo.mobilead.splash.splashlink;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the splash links (SplashLink) being recorded, by task key: each step of a splash's load
 * is put into its link with the time it happened.
 */
public class SplashLinkManager {
    private static final SplashLinkManager INSTANCE = new SplashLinkManager();
    private final ConcurrentHashMap<String, SplashLink> tasks = new ConcurrentHashMap<>();

    public static SplashLinkManager getInstance() {
        return INSTANCE;
    }

    public void putLink(String taskKey, String step) {
        SplashLink link = taskKey == null ? null : tasks.get(taskKey);
        if (link != null) {
            link.putLink(step, System.currentTimeMillis());
        }
    }

    public void removeTask(String taskKey) {
        if (taskKey != null) {
            tasks.remove(taskKey);
        }
    }
}
