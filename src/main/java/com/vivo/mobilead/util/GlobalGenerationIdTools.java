/*
 * Supplies random generation ids through a lazily created singleton; each id is a random UUID
 * string with every occurrence of a fixed substring removed.
 */
package com.vivo.mobilead.util;

import java.util.UUID;

import app.crypto.StringDecoder;

/**
 * generation id 生成
 *
 */
public class GlobalGenerationIdTools {
    private static volatile GlobalGenerationIdTools sGlobalGenerationIdTools = null;

    private GlobalGenerationIdTools() {
    }

    /**
     * 获取GlobalGenerationIdTools
     */
    public static GlobalGenerationIdTools getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads that both passed
        // the first check from creating separate instances.
        if (sGlobalGenerationIdTools == null) {
            synchronized (GlobalGenerationIdTools.class) {
                if (sGlobalGenerationIdTools == null) {
                    sGlobalGenerationIdTools = new GlobalGenerationIdTools();
                }
            }
        }
        return sGlobalGenerationIdTools;
    }

    /**
     * 获取随机的GenerationId
     */
    public String getRandomGenerationId() {
        return UUID.randomUUID().toString().replace(StringDecoder.decode(new byte[]{-36}, 241), "");
    }
}
