/*
 * Decides support by calling, through reflection, a method that takes two String parameters on the
 * class named in cutout, then comparing its result with a decoded constant. getCutoutRect reads a
 * dimension resource's pixel size. When that size is zero it falls back to the base class lookup,
 * and otherwise it applies the same rotation insets.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

class SystemPropertyCheck : CutoutSupport() {
    // name of the class looked up by reflection
    @JvmField
    val cutout = StringDecoder.decode(byteArrayOf(), 254)


    override fun isSupported(context: Context): Boolean {
        return invokeStringMethod(
            StringDecryptor.decrypt2(byteArrayOf(), 33),
            StringDecryptor.decrypt2(byteArrayOf(), 89)
        ) == StringDecoder.decode(byteArrayOf(), 26)
    }

    /**
     * Read string from reflection
     *
     * @param[name: String, value: String]
     * @return string value, or the given value on failure
     */
    @SuppressLint("PrivateApi")
    fun invokeStringMethod(name: String, value: String): String {
        // Starts as the caller's default, so any exception during lookup or invocation leaves it
        // unchanged and it is returned as is.
        var value: String = value
        try {
            @SuppressLint("PrivateApi")
            val c = Class.forName(cutout)
            val m = c.getMethod(
                StringDecoder.decode(byteArrayOf(), 103), String::class.java,
                String::class.java
            )
            value = m.invoke(c, name, value) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (ignored: Throwable) {
        }
        return value
    }


    override fun getCutoutRect(context: Context): Rect {
        val cutout = context.resources.getIdentifier(
            StringDecryptor.decrypt2(byteArrayOf(), 95),
            StringDecoder.decode(byteArrayOf(), 14),
            StringDecryptor.decrypt2(byteArrayOf(), 156)
        )
        
        // read the cutout data
        val cutout1: Int = cutout.let { id ->
            if (id > 0) context.resources.getDimensionPixelSize(id)
            else 0
        }
        
        // A missing resource id and a resource of size zero both reach the base lookup, which may
        // itself return an empty Rect.
        return if(cutout1 == 0) super.getCutoutRect(context)
            else computeRotationInsets(context, cutout1)
    }
}
