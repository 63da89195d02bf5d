/*
 * Declares static native entry points, implemented by JNI in a native library, and keeps one
 * static listener slot that dispatchResponse forwards to. Calls to the native methods throw
 * UnsatisfiedLinkError unless a library that implements them has been loaded. A listener must be
 * set through setListener before dispatchResponse, or the response is dropped and only logged.
 */
package com.belviren;

import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeBridge {

    /**
     * Each native method is bound by its JNI name to a library function, and none returns a value
     * to Java.
     */
    public static native void Bkzp(String key, int val, float floatVal);
    public static native void EwRUZkmKqzG();
    public static native void FjIZVNwW(int flag, String a, int b);
    public static native void KHwcZeJDHVvitWYgrYp(String key, String prop, float val);
    public static native void MoBJMy(String key, String prop, float val);
    public static native void MxOeV();
    public static native void RhUCxnTcBVx(String name);
    public static native void SSJohUWxZPuKQGRHxb();
    public static native void TcIiqPUzU(String a, String b, String c, String d);
    public static native void UbGncN();
    public static native void UycJEckEjUkZTrGq(String key, float val);
    public static native void VCrM();
    public static native void jEOOo(String key, int val, float floatVal);
    public static native void kNgUPNn(int idx);
    public static native void ppUGlplVsfUzVYyBXq(String key, int val, float floatVal);
    public static native void qPofHckNurOpdRcR(String name);
    public static native void vTwtYbnNfLfDqXJmtP();
    public static native void yHVACEouweUcO(String a, String b, String c, String d);
    public static native void ympBFWv(String first, String second);

    // Forwards a response to the registered listener, or logs an error if none is set.
    public static void dispatchResponse(int flag, String code, String msg) {
        // Reads the field once into a local, so the null check and the call use the same object
        // even if setListener runs in between.
        ResponseListener current = listener;
        if (current != null) {
            current.onResponse(flag, code, msg);
        } else {
            // With no listener the response is lost; only an error line is logged, with a tag and
            // message built by the decode helpers.
            Log.e(StringDecoder.decode(new byte[]{}, 58),
                    StringDecryptor.decrypt2(new byte[]{}, 226));
        }
    }

    // ── Listener registration ────────────────────────────────────
    private static ResponseListener listener;

    /**
     * Holds one listener at a time: a new call replaces the previous one, and passing null makes
     * later dispatches only log.
     */
    public static void setListener(ResponseListener l) {
        listener = l;
    }

    /**
     * Callback type for dispatchResponse, which passes its three arguments through unchanged.
     */
    public interface ResponseListener {
        void onResponse(int flag, String code, String msg);
    }
}
