/*
 * Two public static boolean flags that start false until other code sets them.
 */
package app.identity;

public class FeatureFlags {
    public static boolean initialized = false;
    public static boolean loaded = false;
}
