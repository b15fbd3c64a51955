/*
 * Returns the first length hex digits of a dashless random UUID, or an empty string when length is
 * 32 or more.
 */
package com.melretix.admlib.ads;

import java.util.UUID;

public class IdGenerator {

    public static String randomHex(int length) {
        String id = UUID.randomUUID().toString().replace("-", "");
        if (length < id.length()) {
            return id.substring(0, length);
        }
        return "";
    }
}
