/*
 * Turns a video duration in milliseconds into display text built from whole hours, minutes and
 * seconds, dropping any sub-second remainder.
 */
package com.vivo.mobilead.util;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 用于对广告文字信息等数据按照指定的格式处理的类
 *
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    /**
     * 格式化视频的总时长
     *
     * @param millisecond 需要处理的视频的总时长
     */
    public static String getFormatVideoDuration(long millisecond) {
        String formatDuration = "";
        // Zero and negative durations give an empty string, while 1 to 999 ms passes this check
        // and formats as zero minutes and zero seconds.
        if (millisecond <= 0) {
            return formatDuration;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Example: 3,725,000 ms gives 3725 s, so hour is 1, leaveMinute is 125, minute is 2
            // and leaveSecond is 5. The hour part appears only when at least one hour is present.
            // Minute and second parts are always added, with a fixed string standing in for a zero
            // value.
            long totalSecond = millisecond / 1000;
            int hour = (int) totalSecond / (60 * 60);
            if (hour >= 1) {
                // Values below ten get a fixed prefix appended before the number; the same pattern
                // repeats for minutes and seconds.
                if (hour < 10) {
                    sb.append(StringDecryptor.decrypt2(new byte[]{}, 48));
                }
                sb.append(hour);
                sb.append(StringDecoder.decode(new byte[]{-34}, 228));
            }
            long leaveMinute = totalSecond - hour * 60 * 60;
            int minute = (int) leaveMinute / 60;
            if (minute >= 1) {
                if (minute < 10) {
                    sb.append(StringDecryptor.decrypt2(new byte[]{}, 44));
                }
                sb.append(minute);
                sb.append(StringDecoder.decode(new byte[]{116}, 78));
            } else {
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 23));
            }
            long leaveSecond = leaveMinute - minute * 60;
            int second = (int) leaveSecond;
            if (second >= 1) {
                if (second < 10) {
                    sb.append(StringDecryptor.decrypt2(new byte[]{}, 184));
                }
                sb.append(second);
            } else {
                sb.append(StringDecryptor.decrypt2(new byte[]{}, 191));
            }
            formatDuration = sb.toString();
        } catch (Exception e) {
        }

        return formatDuration;
    }
}
