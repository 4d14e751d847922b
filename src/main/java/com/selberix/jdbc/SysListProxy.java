package com.selberix.jdbc;

import java.sql.SQLException;

/**
 * The static face of SysList for the other packages. Every method takes the list as Object.
 * Reads move through the list in order; the positional read leaves the read position alone.
 */
public class SysListProxy {

    public static Object createSysList(ConnectionInfo info) {
        return new SysList(info);
    }

    public static Object createSysList(byte[] data, ConnectionInfo info) {
        return data == null ? null : new SysList(data, info);
    }

    /**
     * With copy set the list reads a copy of data, otherwise data itself.
     */
    public static Object createSysList(byte[] data, boolean copy, ConnectionInfo info) {
        if (data == null)
            return null;
        return new SysList(copy ? data.clone() : data, info);
    }

    /** The encoding of the whole list. */
    public static byte[] getBytes(Object list) {
        return ((SysList) list).toByteArray();
    }

    public static ConnectionInfo getConnectionInfo(Object list) {
        return ((SysList) list).info;
    }

    /** The number of items, wherever the read position is. */
    public static int size(Object list) {
        return ((SysList) list).size();
    }

    public static boolean atEnd(Object list) {
        return ((SysList) list).atEnd();
    }

    public static boolean skip(Object list, int n) throws SQLException {
        return ((SysList) list).skip(n);
    }

    /**
     * The next item as a Java value: null, String, byte[], Integer or Long, Double, or a nested
     * list.
     */
    public static Object getWrappedItem(Object list) throws SQLException {
        return ((SysList) list).getWrappedItem();
    }

    /** The item at a 0-based position, as getWrappedItem(Object) gives it. */
    public static Object getWrappedItem(Object list, int position) throws SQLException {
        return ((SysList) list).getWrappedItem(position);
    }

    public static String getString(Object list) throws SQLException {
        return ((SysList) list).getString();
    }

    public static int getInteger(Object list) throws SQLException {
        return ((SysList) list).getInteger();
    }

    public static boolean getBoolean(Object list) throws SQLException {
        return ((SysList) list).getBoolean();
    }

    /** The next item as bytes; a nested list gives its encoding. */
    public static byte[] getByte(Object list) throws SQLException {
        return ((SysList) list).getBytes();
    }

    /** The next item as a list; a byte string is read as the encoding of one. */
    public static Object getSysList(Object list) throws SQLException {
        return ((SysList) list).getSysList();
    }

    public static void setInteger(Object list, int value) throws SQLException {
        ((SysList) list).set(value);
    }

    public static void setIntegerWrapper(Object list, Integer value) throws SQLException {
        ((SysList) list).setObject(value);
    }

    public static void setString(Object list, String value) throws SQLException {
        ((SysList) list).set(value);
    }

    public static void setUndefined(Object list) throws SQLException {
        ((SysList) list).setUndefined();
    }

    /**
     * Writes a Java value as the item of its kind (see getWrappedItem); a Boolean is written
     * as 1 or 0.
     */
    public static void setObject(Object list, Object value) throws SQLException {
        ((SysList) list).setObject(value);
    }
}
