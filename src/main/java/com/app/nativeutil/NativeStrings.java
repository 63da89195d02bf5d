/*
 * Exposes a single native String-returning method; the private constructor blocks instantiation.
 */
package com.app.nativeutil;

public final class NativeStrings {
    private NativeStrings() {}

    public static native String wNEPOUyxioohtn();
}
