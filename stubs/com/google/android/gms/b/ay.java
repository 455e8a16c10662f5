package com.google.android.gms.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the protocol-buffer coding of a data-map message: an entry count, then each
 * entry's key and boolean value.
 */
public final class ay {

    public static byte[] a(ai message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // A fixed-width count and modified-UTF-8 keys, not the protocol-buffer wire format, so
            // these bytes only round-trip through this class.
            out.writeInt(message.a.length);
            for (ai.Entry entry : message.a) {
                out.writeUTF(entry.key);
                out.writeBoolean(entry.value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static ai a(byte[] data) {
        ai message = new ai();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            message.a = new ai.Entry[in.readInt()];
            for (int index = 0; index < message.a.length; index++) {
                message.a[index] = new ai.Entry(in.readUTF(), in.readBoolean());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not an encoded data map", e);
        }
        return message;
    }
}
