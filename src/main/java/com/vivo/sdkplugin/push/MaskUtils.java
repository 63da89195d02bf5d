/*
 * Masks a string for display by keeping a few leading characters and the last one, with filler
 * text inserted between them. For strings accepted by PatternValidator.isValidEntry, only the part
 * before the separator is shortened and the following part is kept. Strings accepted by
 * isValidToken keep their first three characters and everything from index 7. All other strings
 * are handled by length rules, and null or empty input returns an empty string.
 */
package com.vivo.sdkplugin.push;

import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.sdkplugin.validation.PatternValidator;

public class MaskUtils {

   public static String mask(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String res = str;
        // The entry check runs first, so a string matching both patterns takes this branch.
        if (PatternValidator.isValidEntry(str)) {
            String[] parts = str.split(StringDecryptor.decrypt2(new byte[]{}, 172));

            // When the part before the separator has 3 or fewer characters, the whole string is
            // returned unchanged.
            int visibleLen =parts[0].length();
            if (visibleLen > 3) {
                    int startLen = 3;
                    int realLen = visibleLen - startLen;
                    int maxVisible = 4;
                    // 计算实际可显示的字符数 (最多显示4个)
                    int displayedChars = Math.min(realLen, maxVisible);
                    // The shown prefix is the length minus 3, capped at 4. For abcdefgh before the
                    // separator, 8 minus 3 is 5, which is capped to 4, giving abcd, filler, h, the
                    // second filler and then the part after the separator.
                    res =
                            // 1. 取前面的可见部分
                            parts[0].substring(0, displayedChars)
                                    + StringDecoder.decode(new byte[]{}, 15)
                                    // 2. 取最后一个字符
                                    + parts[0].substring(parts[0].length() - 1)
                                    // 3. 最后加上后半部分
                                    + StringDecryptor.decrypt2(new byte[]{}, 249)
                                    + parts[1];
            }
        } else if (PatternValidator.isValidToken(str)) {
            int visibleChars = 3;

            // Characters at indices 3 to 6 are replaced by the filler, so abcdefghij becomes abc,
            // filler, hij. substring(7) needs at least 7 characters.
            res =  str.substring(0, visibleChars)
                    + StringDecoder.decode(new byte[]{}, 163)
                    + str.substring(7);
        } else {
                    int len = str.length();
                    if (len > 3) {
                        int startLen = 3;
                        int realLen = len - startLen;
                        int maxVisible = 4;
                        // 计算实际可显示的字符数 (最多显示4个)
                        int displayedChars = Math.min(realLen, maxVisible);

                        // For length 5 the prefix is 5 minus 3, which is 2 characters, so abcde
                        // becomes ab, filler, e. Length 4 keeps only the first and last character
                        // around the filler.
                        res = str.substring(0, displayedChars)
                                + StringDecoder.decode(new byte[]{}, 106)
                                + str.substring(str.length() - 1);
                    } else if (len == 3) {
                        res = str.substring(0, 1) + StringDecoder.decode(new byte[]{}, 147) + str.substring(str.length() - 1);
                    } else if (len == 2) {
                        // A two-character string keeps only its first character. A one-character
                        // string matches no branch and is returned unchanged.
                        res = str.substring(0, 1) + StringDecoder.decode(new byte[]{}, 137);
                    }

        }
        return res;
    }
}
