/*
 * Formats epoch-millisecond timestamps with a pattern from StringDecoder, creating a new
 * SimpleDateFormat on each call because that class is not thread-safe.
 */
package com.vivo.mobilead.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.crypto.StringDecoder;

public class DateUtils {

    private static final String format = null;

    public static String format(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 68));
        Date date = new Date(time);
        return formatter.format(date);
    }
}
