/*
 * Static helpers for two charsets, quiet closing, emptying a directory tree and reading a Reader
 * fully into a String.
 */
package com.vivo.mobilead.marterial;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public final class Util {
    /**
     * Both charsets are looked up once when the class loads.
     */
    public static final Charset US_ASCII = Charset.forName(StringDecoder.decode(new byte[]{}, 129));
    public static final Charset UTF_8 = Charset.forName(StringDecryptor.decrypt2(new byte[]{}, 52));

    private Util() {
    }

    /**
     * Checked exceptions from close are ignored, but a RuntimeException is rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes every entry below dir depth-first while keeping dir itself; the first failed delete
     * throws and leaves the remaining entries in place.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (files == null) {
            throw new IOException(StringDecoder.decode(new byte[]{}, 207) + dir);
        } else {
            File[] entries = files;
            int length = files.length;

            for (int i = 0; i < length; ++i) {
                File file = entries[i];
                if (file.isDirectory()) {
                    deleteContents(file);
                }

                if (!file.delete()) {
                    throw new IOException(StringDecryptor.decrypt2(new byte[]{}, 35) + file);
                }
            }

        }
    }

    /**
     * Copies 1024-character chunks until read returns -1; the reader is closed even on failure, so
     * callers must not reuse it.
     */
    public static String readFully(Reader reader) throws IOException {
        String result;
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];

            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }

            result = writer.toString();
        } finally {
            reader.close();
        }

        return result;
    }
}
