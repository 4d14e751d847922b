/*
 * Checks how Dataholder converts wrapped and string values, and how it writes dates and booleans
 * into a server list. It also checks that a status code is read from raw bytes or from a list, and
 * how ParseUtils maps between class names and table names.
 */
package com.selberix.cache;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import org.junit.jupiter.api.Test;

class DataholderTest {

    @Test
    void conversions() throws Exception {
        Dataholder wrapped = new Dataholder(Dataholder.WRAPPED, "42");
        assertEquals(Integer.valueOf(42), wrapped.getInteger());
        assertEquals(Integer.valueOf(42), wrapped.getObject("java.lang.Integer"));
        // A wrapped 1 reads as true and a wrapped null as false, while getBoolean on a null string
        // gives null rather than false.
        assertTrue(new Dataholder(Dataholder.WRAPPED, Integer.valueOf(1)).getBooleanValue());
        assertFalse(new Dataholder(Dataholder.WRAPPED, null).getBooleanValue());
        assertNull(new Dataholder((String) null).getBoolean());
        // Only the date part of a timestamp string is kept: the time 10:00:00 is dropped, and the
        // leap day must parse.
        assertEquals(java.sql.Date.valueOf("2024-02-29"), new Dataholder("2024-02-29 10:00:00").getDate());
        // Text that is not a number must fail as a CacheException, and this holds both for an
        // integer and for an object conversion.
        assertThrows(CacheException.class, () -> new Dataholder("abc").getInteger());
        assertThrows(CacheException.class, () -> new Dataholder("abc").getCacheObject());
    }

    /** Dates and booleans go out in the forms the server reads. */
    @Test
    void stuffWritesServerForms() throws Exception {
        Object list = SysListProxy.createSysList(null);
        Dataholder.create(java.sql.Date.valueOf("2024-01-02")).stuff(list);
        new Dataholder(true).stuff(list);
        // The bytes are read back through a new list, so the checks see what was written: the date
        // as ISO text and true as the integer 1.
        Object in = SysListProxy.createSysList(SysListProxy.getBytes(list), null);
        assertEquals("2024-01-02", SysListProxy.getString(in));
        assertEquals(1, SysListProxy.getInteger(in));
    }

    @Test
    void statusCodes() throws Exception {
        Object status = SysListProxy.createSysList(null);
        SysListProxy.setInteger(status, 5809);
        SysListProxy.setString(status, "Key not unique");
        // A STATUS holder takes the raw bytes and a WRAPPED one takes the list itself; both yield
        // the first integer, 5809.
        assertEquals(5809, new Dataholder(Dataholder.STATUS, SysListProxy.getBytes(status)).getStatusCode());
        assertEquals(5809, new Dataholder(Dataholder.WRAPPED, status).getStatusCode());
    }

    @Test
    void classAndTableNames() {
        // Dots before the last one become underscores and go back to dots; an underscore after the
        // last dot, as in a child table name, stays, and a name with no dot is unchanged.
        assertEquals("%XSQL_DSI.JPAQuery", ParseUtils.className2tableName("%XSQL.DSI.JPAQuery"));
        assertEquals("%XSQL.DSI.JPAQuery", ParseUtils.tableName2className("%XSQL_DSI.JPAQuery"));
        assertEquals("Sample.Person_Tags", ParseUtils.tableName2className("Sample.Person_Tags"));
        assertEquals("Plain", ParseUtils.className2tableName("Plain"));
    }
}
