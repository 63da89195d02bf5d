/*
 * Computes cutout insets as a Rect with the cutout size placed on one edge, chosen by the default
 * display's rotation. The base support check always returns false, and subclasses override it.
 * getCutoutRect looks up a dimension resource by three decrypted names, reads its pixel offset (0
 * when no id is found), and passes that to computeRotationInsets.
 */
package app.display.cutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager
import app.crypto.StringDecryptor
import java.lang.reflect.InvocationTargetException

open class CutoutSupport {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun isSupported(context: Context): Boolean {
        return false
    }

    fun computeRotationInsets(context: Context, cutout: Int): Rect {
        val wm = context.getSystemService(
            StringDecryptor.decrypt2(byteArrayOf(), 31)
        ) as WindowManager
        val display = wm.defaultDisplay

        // For example, a cutout of 80 at ROTATION_90 gives a left inset of 80. ROTATION_180 falls
        // to the else branch and yields an empty Rect.
        return when (display.rotation) {
            Surface.ROTATION_90 -> Rect(cutout, 0, 0, 0)
            Surface.ROTATION_270 -> Rect(0, 0, cutout, 0)
            Surface.ROTATION_0 -> Rect(0, cutout, 0, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    open fun getCutoutRect(context: Context): Rect {
        val cutout = context.resources.getIdentifier(
            StringDecryptor.decrypt2(byteArrayOf(), 198),
            StringDecryptor.decrypt2(byteArrayOf(), 175),
            StringDecryptor.decrypt2(byteArrayOf(), 208)
        ).let { id ->
            if (id > 0) context.resources.getDimensionPixelOffset(id)
            else 0
        }
        return computeRotationInsets(context, cutout)
    }
}
