/*
 * Checks whether a URL's host ends with one of a list of allowed host suffixes. hostMatches first
 * requires a fixed scheme prefix. It then replaces characters that URI parsing rejects, extracts
 * the host, and compares a prefixed form of the host against each normalized entry. isTrustedUrl
 * supplies a fixed two-entry list and turns every exception into false.
 */
package com.vivo.unionsdk.url;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public final class UrlWhitelist {
    public static boolean hostMatches(String url, ArrayList<String> allowedHosts) throws URISyntaxException {
        // A null url throws a NullPointerException here rather than returning false.
        if (!url.startsWith(StringDecoder.decode(new byte[]{}, 105))) {
            return false;
        }
        String replaced = replaceSpecialChars(url);
        // Replacing the characters first keeps the URI constructor from throwing on them. Other
        // malformed input still raises URISyntaxException to the caller.
        String host = new URI(replaced).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The host and every allowed entry get a fixed prefix, so the suffix test below compares
        // whole labels rather than arbitrary trailing characters.
        String str = StringDecoder.decode(new byte[]{}, 99) + host;
        for (String allowed : allowedHosts) {
            if (!allowed.startsWith(StringDecoder.decode(new byte[]{}, 54))) {
                allowed = StringDecoder.decode(new byte[]{}, 191) + allowed;
            }
            // The length check rejects entries of fewer than two characters after normalization.
            // An empty allowedHosts list always ends in false.
            if (str.endsWith(allowed) && allowed.length() >= 2) {
                return true;
            }
        }
        return false;
    }

    // Characters that java.net.URI rejects, mapped to their replacements
    private static final HashMap<Character, String> charReplacements = new HashMap<Character, String>() {
        {
            put(Character.valueOf('|'), StringDecoder.decode(new byte[]{}, 224));
            put(Character.valueOf('>'), StringDecryptor.decrypt2(new byte[]{}, 206));
            put(Character.valueOf('<'), StringDecryptor.decrypt2(new byte[]{}, 0));
            put(Character.valueOf('%'), StringDecoder.decode(new byte[]{}, 85));
            put(Character.valueOf('{'), StringDecryptor.decrypt2(new byte[]{}, 50));
            put(Character.valueOf('}'), StringDecryptor.decrypt2(new byte[]{}, 250));
            put(Character.valueOf('^'), StringDecryptor.decrypt2(new byte[]{}, 4));
            put(Character.valueOf('`'), StringDecryptor.decrypt2(new byte[]{}, 124));
            put(Character.valueOf(' '), StringDecoder.decode(new byte[]{}, 104));
            put(Character.valueOf('\"'), StringDecryptor.decrypt2(new byte[]{}, 79));
        }
    };

    private static String replaceSpecialChars(String url) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char character = url.charAt(i);
            if (charReplacements.containsKey(Character.valueOf(character))) {
                builder.append(charReplacements.get(Character.valueOf(character)));
            } else {
                builder.append(character);
            }
        }
        return builder.toString();
    }

    public static boolean isTrustedUrl(String url) {
        // A URL must start with one of two prefixes before any host parsing happens; empty or null
        // input stops here.
        if (TextUtils.isEmpty(url) || (!url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 215)) && !url.startsWith(StringDecoder.decode(new byte[]{}, 190)))) {
            return false;
        }
        // The list is rebuilt on every call and holds exactly the two entries added below.
        ArrayList<String> allowedHosts = new ArrayList<>();
        allowedHosts.add(StringDecoder.decode(new byte[]{}, 212));
        allowedHosts.add(StringDecryptor.decrypt2(new byte[]{}, 75));
        try {
            return hostMatches(url, allowedHosts);
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 130), StringDecryptor.decrypt2(new byte[]{}, 110), e);
            return false;
        }
    }
}
