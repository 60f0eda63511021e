package com.welveno.android.utils.aes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    /**
     * Decrypts Base64 text with AES/ECB/PKCS5Padding and the key's UTF-8 bytes; null when it can't.
     */
    fun decrypt(content: String, key: String): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)))
    } catch (e: Exception) {
        // Bad Base64, a wrong key length or bad padding all end here.
        null
    }
}
