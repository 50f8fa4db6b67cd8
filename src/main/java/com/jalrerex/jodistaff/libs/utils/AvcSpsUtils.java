/*
 * Reads the first byte of the buffer by absolute index, so the buffer's position stays where it
 * was.
 */
package com.jalrerex.jodistaff.libs.utils;

import java.nio.ByteBuffer;

public class AvcSpsUtils {

    public static byte getProfileIdc(ByteBuffer sps) {
        return sps.get(0);
    }
}
