/*
 * Decides whether a device has a cutout, and what its insets are, by loading classes through the
 * context's class loader and calling their static, argument-free methods reflectively. isSupported
 * relies on one boolean method. getCutoutRect reads a boolean and an int array from a second
 * class, then passes the chosen value to computeRotationInsets.
 */
package app.display.cutout

import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

/**
 * Cutout support that queries static methods of a vendor class through reflection.
 */
class ReflectiveCutoutProvider : CutoutSupport() {
    override fun isSupported(context: Context): Boolean {
        return queryBooleanFlag(context)
    }

    /**
     * Returns false when the class or the method cannot be found. The class object is passed as
     * the receiver, which reflection ignores for static methods.
     */
    fun queryBooleanFlag(context: Context): Boolean {
        try {
            val flagClass = context.classLoader.loadClass(StringDecryptor.decrypt2(byteArrayOf(), 4))
            return flagClass.getMethod(StringDecoder.decode(byteArrayOf(), 111)).invoke(flagClass) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return false
    }

    override fun getCutoutRect(context: Context): Rect {
        // Stays 0 unless the flag is true, so any exception from loading, lookup, invocation, cast
        // or indexing also leaves it 0.
        var rotation = 0
        try {
            val classLoader = context.classLoader
            val sysPropClass = classLoader.loadClass(StringDecryptor.decrypt2(byteArrayOf(), 245))
            val isTargetSupported = sysPropClass.getMethod(StringDecryptor.decrypt2(byteArrayOf(), 235))
                    .invoke(sysPropClass) as Boolean
            val sizeValues =
                    sysPropClass.getMethod(StringDecoder.decode(byteArrayOf(), 200)).invoke(sysPropClass) as IntArray
            if (isTargetSupported) {
                // Only the second element is read, so a shorter array throws and ends in the
                // general handler.
                rotation = sizeValues[1].toString().toInt()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return computeRotationInsets(context, rotation)
    }
}
