/*
 * Produces the lowercase hexadecimal MD5 digest of a UTF-8 string and rejects null or empty input
 * with IllegalArgumentException.
 */
package app.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun md5Hex(message: String?): String {
    if (message.isNullOrEmpty()) {
        throw IllegalArgumentException("String to encript cannot be null or zero length")
    } else {

        val hash = StringBuffer()

        try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.update(message.toByteArray(Charsets.UTF_8))
            val hashedBytes = md5.digest()
            for (i in hashedBytes.indices) {
                val hex = (0xff and hashedBytes[i].toInt())
                // Pads single-digit values so each byte gives two characters. For example, 0x0a
                // becomes "0a", not "a", which keeps the 16-byte digest at 32 characters.
                if (hex < 16) {
                    hash.append("0").append(Integer.toHexString(hex))
                } else {
                    hash.append(Integer.toHexString(hex))
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            // If MD5 is unavailable, the error is only printed and an empty string is returned.
            e.printStackTrace()
        }

        return hash.toString()
    }
}
