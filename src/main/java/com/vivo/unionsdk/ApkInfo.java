/*
 * Collects an installed app's declared components into four name-keyed maps, plus its meta-data
 * bundle, so they can be checked against what the SDK's manifest asks for; the getters hand out
 * the live maps.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.check.ActivityEntry;
import com.vivo.unionsdk.check.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

/** The components the installed app declares, by name, and its meta-data. */
public class ApkInfo {
    private final Map<String, ActivityEntry> activities = new HashMap<>();
    private final Map<String, ActivityEntry> receivers = new HashMap<>();
    private final Map<String, ComponentInfo> services = new HashMap<>();
    private final Map<String, ComponentInfo> providers = new HashMap<>();
    private Bundle metaData;

    /**
     * Entries are keyed by name, so a second entry with the same name replaces the first.
     */
    public void addActivity(ActivityEntry activity) {
        activities.put(activity.getName(), activity);
    }

    /**
     * Fills the receivers map that getReceivers returns.
     */
    public void addSecondaryActivity(ActivityEntry receiver) {
        receivers.put(receiver.getName(), receiver);
    }

    public void addService(ComponentInfo service) {
        services.put(service.getName(), service);
    }

    /**
     * Fills the providers map that getProviders returns.
     */
    public void addComponent(ComponentInfo provider) {
        providers.put(provider.getName(), provider);
    }

    /**
     * Stores the reference as given, not a copy.
     */
    public void setBundle(Bundle bundle) {
        metaData = bundle;
    }

    public Map<String, ActivityEntry> getActivities() {
        return activities;
    }

    public Map<String, ActivityEntry> getReceivers() {
        return receivers;
    }

    public Map<String, ComponentInfo> getServices() {
        return services;
    }

    public Map<String, ComponentInfo> getProviders() {
        return providers;
    }

    /**
     * Null until setBundle is called.
     */
    public Bundle getMetaData() {
        return metaData;
    }
}
