/*
 * Loads SDK classes from a dex file while a separately set loader supplies certain classes. Names
 * with a fixed prefix go straight to that loader, and any other class the normal dex lookup cannot
 * provide is retried there.
 */
package com.vivo.unionsdk.client2;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginClassLoader extends DexClassLoader {
    /**
     * Fallback loader, distinct from the constructor's parent; while it is null there is no prefix
     * routing and no retry.
     */
    private ClassLoader parentLoader;

    public PluginClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentLoader(ClassLoader loader) {
        this.parentLoader = loader;
    }

    @Override
    public Class<?> loadClass(String className, boolean resolve)
            throws ClassNotFoundException {
        // Classes under the shared prefix always come from the fallback loader
        if (this.parentLoader != null && !TextUtils.isEmpty(className)
                && className.startsWith(
                        StringDecoder.decode(new byte[] {}, 205))) {
            return this.parentLoader.loadClass(className);
        }
        try {
            return super.loadClass(className, resolve);
        } catch (Throwable e) {
            String msg = StringDecryptor.decrypt(new byte[] {}, 241)
                    + className;
            LOG.d(StringDecoder.decode(new byte[] {}, 10), msg);
            if (this.parentLoader == null) {
                throw new ClassNotFoundException(className, e);
            }
            return this.parentLoader.loadClass(className);
        }
    }
}
