/*
 * Gathers the SDK manifest's demands into nine lists: required activities and services, forbidden
 * activities, receivers and providers, meta-data entries, and three groups of reserved names. The
 * add methods route each entry by its kind. The getters hand out the live lists, which keep
 * insertion order and allow duplicates.
 */
package com.vivo.unionsdk.check;

import java.util.ArrayList;

/** What the SDK's own manifest asks of the app: required and forbidden components, meta-data, reserved names. */
public class ComponentConfig {
    private final ArrayList<ActivityEntry> activities = new ArrayList<>();
    private final ArrayList<ActivityEntry> forbiddenActivities = new ArrayList<>();
    private final ArrayList<ActivityEntry> forbiddenReceivers = new ArrayList<>();
    private final ArrayList<ComponentInfo> services = new ArrayList<>();
    private final ArrayList<ComponentInfo> forbiddenProviders = new ArrayList<>();
    private final ArrayList<MetaDataEntry> metaData = new ArrayList<>();
    private final ArrayList<String> primaryReservedResources = new ArrayList<>();
    private final ArrayList<String> secondaryReservedResources = new ArrayList<>();
    private final ArrayList<String> tertiaryReservedResources = new ArrayList<>();

    /** A required activity, or a forbidden provider. */
    public void addComponent(ComponentInfo component) {
        // An ActivityEntry goes to the required activities; anything else, including a
        // MetaDataEntry passed here, lands in forbiddenProviders.
        if (component instanceof ActivityEntry) {
            activities.add((ActivityEntry) component);
        } else {
            forbiddenProviders.add(component);
        }
    }

    /** A forbidden activity, or a required service. */
    public void addCheckedComponent(ComponentInfo component) {
        // The same split with the meaning reversed: an ActivityEntry here is forbidden, while any
        // other component becomes a required service.
        if (component instanceof ActivityEntry) {
            forbiddenActivities.add((ActivityEntry) component);
        } else {
            services.add(component);
        }
    }

    /** A forbidden receiver. */
    public void addExtraComponent(ActivityEntry receiver) {
        forbiddenReceivers.add(receiver);
    }

    /**
     * MetaEntry extends MetaDataEntry, so it fits the meta-data list.
     */
    public void addMetaEntry(MetaEntry entry) {
        metaData.add(entry);
    }

    /**
     * Reserved names go to one of three lists depending on the add method used: addValue to
     * primary, addCheckedValue to secondary and addExtraValue to tertiary.
     */
    public void addValue(String name) {
        primaryReservedResources.add(name);
    }

    public void addCheckedValue(String name) {
        secondaryReservedResources.add(name);
    }

    public void addExtraValue(String name) {
        tertiaryReservedResources.add(name);
    }

    /**
     * Returns the list itself, so changes the caller makes alter this config.
     */
    public ArrayList<ActivityEntry> getActivities() {
        return activities;
    }

    public ArrayList<ActivityEntry> getForbiddenActivities() {
        return forbiddenActivities;
    }

    public ArrayList<ActivityEntry> getForbiddenReceivers() {
        return forbiddenReceivers;
    }

    public ArrayList<ComponentInfo> getServices() {
        return services;
    }

    public ArrayList<ComponentInfo> getForbiddenProviders() {
        return forbiddenProviders;
    }

    public ArrayList<MetaDataEntry> getMetaData() {
        return metaData;
    }

    public ArrayList<String> getPrimaryReservedResources() {
        return primaryReservedResources;
    }

    public ArrayList<String> getSecondaryReservedResources() {
        return secondaryReservedResources;
    }

    public ArrayList<String> getTertiaryReservedResources() {
        return tertiaryReservedResources;
    }
}
