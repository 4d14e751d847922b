/*
 * Builds a serialized constraint-definition state with SysListProxy and checks the proxy class
 * against it. The tests open objects from the bytes or from an Oid, convert between logical and
 * ODBC forms, and try deletes, which the server refuses. They also validate fields and methods
 * against the server class and read a STRUCT output. database() runs before every test, so each
 * test gets its own registered Database and a fresh copy of serialized; conn and server come from
 * ServerTestBase.
 */
package com.selberix.classes.Compiler.LG;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.XSQL.DSI.JPAQuery;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.standin.StandInServer;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JavaConstraintDefTest extends ServerTestBase {

    /**
     * Registered on the shared connection before each test; every proxy call below goes through
     * it.
     */
    Database db;
    /**
     * The state's bytes. The tests turn them into a String with ISO-8859-1, which maps each byte
     * to one char, so the Oid and the logical value carry the bytes unchanged.
     */
    byte[] serialized;

    /** A serialized state in the server's layout: one item per node, the list nested. */
    @BeforeEach
    void database() throws Exception {
        db = conn.registerDatabase();
        Object state = SysListProxy.createSysList(null);
        // The first item names the server class. The items after it are the property values in the
        // order the proxy reads them: data, fields, object name, SQL name and runnable, as the
        // assertions and the ODBC string "a;b,Name;Age,Person,PK,1" show.
        SysListProxy.setString(state, "%Compiler.LG.JavaConstraintDef");
        Object data = SysListProxy.createSysList(null);
        SysListProxy.setString(data, "a");
        SysListProxy.setString(data, "b");
        // The nested list goes in as one item, so ConstraintData reads back as the list [a, b].
        SysListProxy.setObject(state, data);
        SysListProxy.setString(state, "Name;Age");
        SysListProxy.setString(state, "Person");
        SysListProxy.setString(state, "PK");
        // Stored as the integer 1; getRunnable reads it back as true, and the ODBC form shows it
        // as 1.
        SysListProxy.setInteger(state, 1);
        serialized = SysListProxy.getBytes(state);
    }

    /** New, client and deserialized objects, their properties and the list property. */
    @Test
    void serialProxy() throws Exception {
        JavaConstraintDef def = new JavaConstraintDef(db);
        def.setConstraintFields("Name");
        def.setRunnable(true);
        assertEquals("Name", def.getConstraintFields());
        assertTrue(def.getRunnable());
        // A new object's list property is an empty list rather than null.
        assertEquals(0, def.getConstraintData().size());

        JavaConstraintDef local = (JavaConstraintDef) JavaConstraintDef.createClientObject(db);
        local.setConstraintSQLName("Local");
        assertEquals("Local", local.getConstraintSQLName());

        JavaConstraintDef opened = (JavaConstraintDef) JavaConstraintDef.open(db, serialized);
        assertEquals(Arrays.asList("a", "b"), opened.getConstraintData());
        assertEquals("Person", opened.getConstraintObjectName());
        assertTrue(opened.getRunnable());
        // Wraps the same bytes used by open(db, serialized) as an Oid, so both paths give the same
        // values.
        Oid oid = new Oid(new String(serialized, StandardCharsets.ISO_8859_1));
        assertEquals("PK", ((JavaConstraintDef) JavaConstraintDef._open(db, oid, 1)).getConstraintSQLName());
        assertEquals("Name;Age", ((JavaConstraintDef) JavaConstraintDef.open(db, oid)).getConstraintFields());
        // Serial objects cannot be deleted by Id; the server answers with code 5802.
        assertEquals(5802, assertThrows(CacheServerException.class, () -> JavaConstraintDef.delete(db, new Id("1"))).getCode());
    }

    /** The class methods of a serial class. */
    @Test
    void classMethods() throws Exception {
        assertEquals("%Compiler.LG.JavaConstraintDef", JavaConstraintDef.sys_ClassName(db, true));
        assertEquals("JavaConstraintDef", JavaConstraintDef.sys_ClassName(db, false));
        String odbc = JavaConstraintDef.LogicalToOdbc(db, new String(serialized, StandardCharsets.ISO_8859_1));
        // The class-name item is left out. Properties are joined with "," and the nested list's
        // items with ";".
        assertEquals("a;b,Name;Age,Person,PK,1", odbc);
        String logical = JavaConstraintDef.OdbcToLogical(db, odbc);
        // OdbcToLogical followed by LogicalToOdbc gives back the same ODBC string.
        assertEquals(odbc, JavaConstraintDef.LogicalToOdbc(db, logical));
        assertEquals("", JavaConstraintDef.LogicalToOdbc(db));
        assertEquals(5802, assertThrows(CacheServerException.class, () -> JavaConstraintDef.sys_Delete(db, new Oid("1"), 0)).getCode());
        assertThrows(CacheServerException.class, () -> JavaConstraintDef.sys_DeleteId(db, "1"));
    }

    /** The proxy matches the server's class; a proxy of another class does not. */
    @Test
    void proxyChecks() throws Exception {
        // Each check returns without throwing when the Java proxy matches the server's class.
        JavaConstraintDef.checkAllFieldsValid(db);
        JavaConstraintDef.checkAllMethods(db);
        JavaConstraintDef.checkConstraintDataValid(db);
        JavaConstraintDef.checkConstraintFieldsValid(db);
        JavaConstraintDef.checkConstraintObjectNameValid(db);
        JavaConstraintDef.checkConstraintSQLNameValid(db);
        JavaConstraintDef.checkRunnableValid(db);
        JPAQuery.checkAllFieldsValid(db);
        JPAQuery.checkAllMethods(db);
        JPAQuery.checklibraryValid(db);
        // Comparing JPAQuery's server class with JavaConstraintDef's Java class must fail, for
        // fields as well as for methods.
        assertThrows(CacheException.class, () -> CacheGeneric.checkAllFieldsValid(db, JPAQuery.getCacheClassName(), JavaConstraintDef.class));
        assertThrows(CacheException.class, () -> CacheGeneric.checkAllMethods(db, JPAQuery.getCacheClassName(), JavaConstraintDef.class));
        assertThrows(CacheException.class, () -> CacheGeneric.checkZobjValid(db, JPAQuery.getCacheClassName(), "library", 2, 0, 3));
    }

    /** A STRUCT output becomes its Java object through the database's object factory. */
    @Test
    void structOutput() throws Exception {
        server.procedure("Sample.Constraint", new StandInServer.Param[] {StandInServer.in("fields", Types.VARCHAR),
            StandInServer.out("def", Types.STRUCT)},
            v -> v[1] = server.newObject("%Compiler.LG.JavaConstraintDef", Map.of("ConstraintFields", v[0],
                                                                               "ConstraintData", Arrays.asList("x", "y"))));
        // There is no registerOutParameter call; the STRUCT mode of parameter 2 comes from the
        // procedure's declaration.
        CallableStatement cs = conn.prepareCall("{call Sample.Constraint(?,?)}");
        cs.setString(1, "Id");
        cs.execute();
        JavaConstraintDef def = (JavaConstraintDef) cs.getObject(2);
        assertEquals("Id", def.getConstraintFields());
        assertEquals(Arrays.asList("x", "y"), def.getConstraintData());
    }
}
