/*
 * Reads static fields of one class, named by a decoded string, through reflection into a map keyed
 * by lower-cased field name. The detailed flag chooses which decoded name list is matched, and
 * when set also stores one extra field value under its own key. Any exception during the scan
 * stops it and returns whatever was collected so far.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import com.vivo.mobilead.antifraud.logger.ReflectUtil;
import com.vivo.mobilead.antifraud.logger.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.crypto.StringDecoder;

public final class StaticFieldInfo {
    public static HashMap<String, String> getStaticFieldValues(boolean detailed) {
        HashMap staticFieldDict = new HashMap();

        try {
            String className = StringUtils.fromMaskedHex(StringDecoder.decode(new byte[0], 143));
            Field[] staticFields = ReflectUtil.getFields(className);
            String keyString;
            if (detailed) {
                // A failure reading this single value is swallowed so the field scan below still
                // runs.
                try {
                    Object fieldValue = ReflectUtil.getFieldValue(
                            className,
                            StringUtils.fromMaskedHex(StringDecoder.decode(new byte[0], 204))
                    );
                    if (fieldValue != null) {
                        staticFieldDict.put(
                                StringUtils.fromMaskedHex(StringDecoder.decode(new byte[0], 192)),
                                fieldValue.toString()
                        );
                    }
                } catch (Throwable ignored) {
                }

                keyString = StringDecoder.decode(new byte[0], 122);
            } else {
                keyString = StringDecoder.decode(new byte[0], 9);
            }

            // only fields whose lower-case name appears in the decoded key list are collected
            String keyStringPlaintext = StringUtils.fromMaskedHex(keyString);
            Field[] fields = staticFields;
            int count = staticFields.length;

            for (int i = 0; i < count; ++i) {
                Field field = fields[i];
                // Lets non-public fields be read; get(null) works only because the fields are
                // static, and an instance field would throw and end the scan through the outer
                // catch.
                field.setAccessible(true);
                String nameLower = field.getName().toLowerCase();
                // Matching is by substring, so a short name such as "id" is collected whenever it
                // occurs anywhere inside the list, even within a longer entry.
                if (keyStringPlaintext.contains(nameLower)) {
                    Object value = field.get(null);
                    // A null field value makes toString throw, which ends the loop and returns the
                    // partial map.
                    staticFieldDict.put(nameLower, value.toString());
                }
            }
            return staticFieldDict;
        } catch (Exception e) {
            return staticFieldDict;
        }
    }
}
