package app.injection;

import android.util.SparseArray;

import java.util.HashMap;

/** A table of the app's components: for each listener type, its implementations by index. */
public interface ComponentStore {
    HashMap<Class, SparseArray<Object>> getComponentMap();
}
