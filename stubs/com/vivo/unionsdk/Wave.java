package com.vivo.unionsdk;

/**
 * Stand-in for the SDK's native request signer (a JNI library that is not here). It signs nothing:
 * a request carries no valid signature, so the sign-in and billing server cannot accept it.
 */
public class Wave {
    public static void start() {
    }

    public static String waveStringNet(String args) {
        return "";
    }
}
