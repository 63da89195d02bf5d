/*
 * Computes the part of an activity's visible window that avoids the display cutout. On API 28 and
 * later it reads the platform DisplayCutout from the decor view's root insets. On API 26 and 27 it
 * picks a brand-specific CutoutSupport from Build.BRAND and asks that instead. Below 26 it reports
 * no cutout and zero insets. getVisibleSafeArea combines the visible display frame with whichever
 * insets apply.
 */
package app.display.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import app.crypto.StringDecoder
import app.crypto.StringDecryptor
import java.util.Locale

object SafeAreaHelper {
    @JvmStatic
    fun hasDisplayCutout(activity: Activity): Boolean {
        // From API 28 on, only the platform cutout counts and the brand provider is never
        // consulted.
        if (Build.VERSION.SDK_INT >= 28) {
            return if (getDisplayCutout(activity) != null) {
                return true
            } else {
                false
            }
        }

        return if (Build.VERSION.SDK_INT >= 26) {
            return getProvider().isSupported(activity)
        } else false
    }

    @JvmStatic
    fun getVisibleSafeArea(activity: Activity): Rect {
        val visibleDisplayFrame = getVisibleDisplayFrame(activity)
        val insets = if (Build.VERSION.SDK_INT >= 28) {
            getCutoutInsets(activity)
        } else if (Build.VERSION.SDK_INT >= 26) {
            getProviderInsets(activity)
        } else {
            Rect(0, 0, 0, 0)
        }

        // Each inset moves its edge inward. For example, frame (0,0,1080,2340) with a top inset of
        // 80 becomes (0,80,1080,2340).
        visibleDisplayFrame.left += insets.left
        visibleDisplayFrame.top += insets.top
        visibleDisplayFrame.right -= insets.right
        visibleDisplayFrame.bottom -= insets.bottom
        return visibleDisplayFrame
    }

    @RequiresApi(api = 26)
    fun getProviderInsets(activity: Activity): Rect {
        val cutoutSupport = getProvider()
        return if (cutoutSupport.isSupported(activity)) {
            cutoutSupport.getCutoutRect(activity)
        } else {
            Rect()
        }
    }

    @RequiresApi(api = 28)
    fun getCutoutInsets(activity: Activity): Rect {
        // Uses the cutout's safe insets, or an empty Rect when the window reports no cutout.
        return getDisplayCutout(activity)?.run {
            Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom)
        } ?: Rect()
    }

    fun getVisibleDisplayFrame(activity: Activity): Rect {
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    @RequiresApi(api = 28)
    fun getDisplayCutout(activity: Activity): DisplayCutout? {
        // Root insets are null while the decor view is not attached to a window, so calling this
        // too early throws instead of returning null.
        val rootWindowInsets = activity.window.decorView.rootWindowInsets
                ?: throw NullPointerException(StringDecoder.decode(byteArrayOf(), 118))
        return rootWindowInsets.displayCutout
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    /**
     * Use a provider corresponding to this Brand type.
     */
    @RequiresApi(api = 26)
    fun getProvider(): CutoutSupport {
        val upperCase = getBrand().toUpperCase(Locale.ROOT)
        // The hash code selects one of four candidate brands, and the string comparison confirms
        // it. A matching hash with a different string falls through to the base CutoutSupport, as
        // does any unlisted brand.
        when (upperCase.hashCode()) {
            2432928 -> if (upperCase == StringDecoder.decode(byteArrayOf(), 98)) {
                return SystemFeatureCheck()
            }
            2634924 -> if (upperCase == StringDecryptor.decrypt2(byteArrayOf(), 12)) {
                return ReflectionFlagCheck()
            }
            -1706170181 -> if (upperCase == StringDecoder.decode(byteArrayOf(), 90)) {
                return SystemPropertyCheck()
            }
            2141820391 -> if (upperCase == StringDecryptor.decrypt2(byteArrayOf(), 167)) {
                return ReflectiveCutoutProvider()
            }
            else -> {
            }
        }
        return CutoutSupport()
    }
}
