/*
 * Packs int arrays into big-endian bytes and back, at four bytes per int.
 */
package com.torvelor.phonebatterylevel.datalayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Convert integer array to big-endian bytes and back.
 */
public final class IntByteConverter {

    public static byte[] toByteArray(int[] src) {
        ByteBuffer buf = ByteBuffer.allocate(4 * src.length);
        buf.asIntBuffer().put(src);
        return buf.array();
    }

    /**
     * Trailing bytes beyond a multiple of four are ignored, so a 6-byte input yields one int.
     */
    public static int[] toIntArray(byte[] src) {
        IntBuffer intBuf = java.nio.ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
        int[] array = new int[intBuf.remaining()];
        intBuf.get(array);
        return array;
    }

}
