package app.crypto

import app.crypto.encoding.Base64Decoder

object StringDecryptor {
    @JvmStatic
    fun decrypt2(src: ByteArray, key: Int): String {
        return StringDecoder.decrypt(Base64Decoder.decode(src, 0), key)
    }
}
