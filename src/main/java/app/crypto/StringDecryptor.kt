/*
 * Static wrappers that hand a byte array and an integer key on to StringDecoder.
 */
package app.crypto

import app.config.loader.Base64Codec

object StringDecryptor {
    @JvmStatic
    fun decrypt2(src: ByteArray, key: Int): String {
        return StringDecoder.decrypt(Base64Codec.decode(String(src)), key)
    }

    @JvmStatic
    fun decrypt(src: ByteArray, key: Int): String = StringDecoder.decrypt(src, key)

    @JvmStatic
    fun decode(src: ByteArray, key: Int): String = StringDecoder.decode(src, key)
}
