package com.selberix.cache.jbind;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import org.junit.jupiter.api.Test;

class ObjectValuesTest {

    /** Sub-reference sets go out as one entry per sub-reference, after a count of those entries. */
    @Test
    void subReferenceSets() throws Exception {
        UnsetProperties pending = new UnsetProperties();
        pending.setProperty(1, 2, 0, 1, true, "s", new Dataholder("a"));
        pending.setProperty(1, 3, 0, 1, true, "s", new Dataholder("b"));
        Object list = SysListProxy.createSysList(null);
        pending.makeSetZList(list, null);
        Object in = SysListProxy.createSysList(SysListProxy.getBytes(list), null);
        assertEquals(0, SysListProxy.getInteger(in));
        assertEquals(1, SysListProxy.getInteger(in));
        assertEquals(1, SysListProxy.getInteger(in));
        assertEquals("s", SysListProxy.getString(in));
        assertEquals("b", SysListProxy.getString(in));
        assertTrue(SysListProxy.atEnd(in));
    }

    /** A node past those a byte-mode reader was given is missing: not swizzled, no value. */
    @Test
    void missingNodes() throws Exception {
        Object node = SysListProxy.createSysList(null);
        SysListProxy.setString(node, "x");
        ZObjValReader reader = new ZObjValReader(new byte[][] {SysListProxy.getBytes(node)});
        assertEquals("x", reader.getProperty(1, 1).getString());
        assertFalse(reader.isSwizzled(7, 1));
        assertNull(reader.getProperty(7, 1));
    }
}
