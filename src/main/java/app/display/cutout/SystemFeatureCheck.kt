/*
 * Reports support only by whether the package manager declares a system feature named by a
 * decrypted string.
 */
package app.display.cutout

import android.content.Context
import app.crypto.StringDecryptor

class SystemFeatureCheck : CutoutSupport() {
    override fun isSupported(context: Context): Boolean {
        return context.packageManager
            .hasSystemFeature(
                StringDecryptor.decrypt2(byteArrayOf(), 116)
            )
    }
}
