/*
 * Holds the protocol version, 1, in a public mutable static field.
 */
package com.torvelor.phonebatterylevel.datalayer;

public final class ProtocolConstants {

    public static int version = 1;
}
