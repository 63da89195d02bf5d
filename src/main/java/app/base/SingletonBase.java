/*
 * Keeps one instance per subclass in a shared map and builds it on first request through the
 * subclass's no-argument constructor.
 */
package app.base;

import java.util.HashMap;
import java.util.Map;

/** Base of the app's singletons: one instance of each subclass, made on first use. */
public class SingletonBase {
    private static final Map<Class<?>, SingletonBase> INSTANCES = new HashMap<>();

    public static SingletonBase getInstance(Class<? extends SingletonBase> type) {
        // Lookup and creation happen under one lock, so threads asking at the same time get the
        // same instance.
        synchronized (INSTANCES) {
            SingletonBase instance = INSTANCES.get(type);
            if (instance == null) {
                try {
                    // Needs an accessible no-argument constructor; otherwise the reflection error
                    // is rethrown as an IllegalStateException named after the class.
                    instance = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(type.getName(), e);
                }
                INSTANCES.put(type, instance);
            }
            return instance;
        }
    }
}
