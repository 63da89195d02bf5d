package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException

class ReflectionFlagCheck : CutoutSupport() {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun isSupported(context: Context): Boolean {
        return readHiddenFlag(32) or readHiddenFlag(8)
    }

    /**
     * Invokes a hidden static boolean method with the given flag
     *
     * @param[name: Int]
     * @return the method's result, false if the class or method is missing
     */
    @SuppressLint("PrivateApi")
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun readHiddenFlag(name: Int): Boolean {
        try {
            val clazz = Class.forName(StringDecryptor.decrypt2(byteArrayOf(), 30))
            val m = clazz.getMethod(
                StringDecryptor.decrypt2(byteArrayOf(), 33),
                Int::class.java
            )
            return m.invoke(clazz, name) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return false
    }
}
