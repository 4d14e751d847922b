/*
 * Writes values into a SysListProxy list and reads them back, and checks position reads, skipping,
 * nested lists and ListUtil's canonical number strings; no server is needed. Reads advance a
 * cursor, so values must be read in the order they were written.
 */
package com.selberix.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SysListTest {

    /** A status and one field record, written and read back in order as FieldIterator reads them. */
    @Test
    void roundTripReadInOrder() throws Exception {
        Object out = SysListProxy.createSysList(new ConnectionInfo());
        SysListProxy.setInteger(out, 0);
        SysListProxy.setString(out, "%Library.String");
        // An undefined item reads back as a null string.
        SysListProxy.setUndefined(out);
        SysListProxy.setObject(out, Boolean.TRUE);
        // The double 2.50 reads back as the string "2.5".
        SysListProxy.setObject(out, 2.50);
        SysListProxy.setObject(out, new byte[] {1, 2});
        Object in = SysListProxy.createSysList(SysListProxy.getBytes(out), false, new ConnectionInfo());

        assertEquals(Integer.valueOf(0), SysListProxy.getWrappedItem(in));
        assertEquals("%Library.String", SysListProxy.getString(in));
        assertNull(SysListProxy.getString(in));
        assertTrue(SysListProxy.getBoolean(in));
        assertEquals("2.5", SysListProxy.getString(in));
        assertArrayEquals(new byte[] {1, 2}, SysListProxy.getByte(in));
        // After the six items, the list is at its end and a further read throws.
        assertTrue(SysListProxy.atEnd(in));
        assertThrows(java.sql.SQLException.class, () -> SysListProxy.getString(in));
    }

    /** Skip, position reads and nested lists, as ZObjValReader and the reply readers use them. */
    @Test
    void skipPositionsAndNestedLists() throws Exception {
        Object inner = SysListProxy.createSysList(null);
        SysListProxy.setInteger(inner, 5809);
        SysListProxy.setString(inner, "not found");
        Object out = SysListProxy.createSysList(null);
        SysListProxy.setString(out, "a");
        SysListProxy.setObject(out, inner);
        SysListProxy.setString(out, "c");

        Object in = SysListProxy.createSysList(SysListProxy.getBytes(out), null);
        // Reads by zero-based position: 0 is "a", 1 the nested list and 2 "c", while 3 is past the
        // end. These reads do not move the cursor, since the skip below starts from "a".
        assertEquals("c", SysListProxy.getWrappedItem(in, 2));
        assertThrows(java.sql.SQLException.class, () -> SysListProxy.getWrappedItem(in, 3));
        // Skips "a", so the next read is the nested list.
        assertTrue(SysListProxy.skip(in, 1));
        Object nested = SysListProxy.getSysList(in);
        assertEquals(5809, SysListProxy.getInteger(nested));
        assertEquals("not found", SysListProxy.getString(nested));
        // Only "c" is left, so skipping two returns false; the list is then at its end.
        assertFalse(SysListProxy.skip(in, 2));
        assertTrue(SysListProxy.atEnd(in));
    }

    @Test
    void canonicalNumbers() {
        // The leading zero and trailing zeros are dropped, an exponent is expanded, and an
        // all-zero value becomes "0".
        assertEquals(".25", ListUtil.canonizeFloatingPointString("0.250"));
        assertEquals("-.5", ListUtil.canonizeFloatingPointString("-0.5"));
        assertEquals("1000", ListUtil.canonizeFloatingPointString("1e3"));
        assertEquals("0", ListUtil.canonizeFloatingPointString("0.00"));
    }
}
