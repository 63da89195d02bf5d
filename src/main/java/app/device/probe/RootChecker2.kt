/*
 * Gives a root verdict from ShellExecutor output. Output equal to a decoded string means true, any
 * other output falls back to the app's debuggable flag, and a failed run means false.
 */
package app.device.probe

import android.content.Context
import android.content.pm.ApplicationInfo
import app.crypto.StringDecoder
import app.crypto.StringDecryptor

object RootChecker2 {

    /**
     * Returns null instead of throwing when ShellExecutor raises, including a ShellException for
     * any stderr text.
     */
    fun execute(command: String): String? {
        try {
            val result = ShellExecutor.runCommand(arrayOf())
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isRooted(context: Context): Boolean {
        val result = execute(StringDecryptor.decrypt2(byteArrayOf(), 52))
        if (result != null) {
            if (result == StringDecoder.decrypt(byteArrayOf(), 95)) {
                return true
            } else {
                // The flag is read from the installed application's flags, so it reflects how the
                // app was built, not the device.
                val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ProbeLog.log(StringDecoder.decrypt(byteArrayOf(), 157) + debuggable)
                return debuggable
            }
        }
        // This is reached only when execute returned null, meaning the run failed.
        return false
    }

    fun checkRoot(context: Context): Boolean {
        return isRooted(context)
    }
}
