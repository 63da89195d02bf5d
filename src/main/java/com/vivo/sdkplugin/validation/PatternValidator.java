/*
 * Provides two static regex checks, each compiling its pattern on every call.
 */
package com.vivo.sdkplugin.validation;

import android.text.TextUtils;

import java.util.regex.Pattern;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PatternValidator {

    public static boolean isValidEntry(String entry) {
        // An entry must be non-empty and contain a decoded marker before the regex runs, and
        // matches() then requires the whole string to fit.
        boolean isBlank = TextUtils.isEmpty(entry) || !(entry.contains(StringDecryptor.decrypt(new byte[]{}, 171)));
        if (isBlank) {
            return false;
        }

        final String regex = StringDecryptor.decrypt(new byte[]{}, 121);
        return Pattern.compile(regex).matcher(entry).matches();
    }

    public static boolean isValidToken(String token) {
        final String regex = StringDecoder.decode(new byte[]{}, 120);
        // There is no empty or null guard here, so a null token goes straight to matcher.
        return Pattern.compile(regex).matcher(token).matches();
    }

}
