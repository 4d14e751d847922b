package com.selberix.classes;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.classes.XSQL.DSI.JPAQuery;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.StatusCodeHolder;
import com.selberix.objects.StringHolder;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JPAQueryTest extends ServerTestBase {

    Database db;

    @BeforeEach
    void database() throws Exception {
        db = conn.registerDatabase();
    }

    /**
     * Sets all four properties and saves one new object. library is always 7, so the query
     * "library = 7" matches every object this helper stored.
     */
    private JPAQuery save(String target, String name, String statement) throws Exception {
        JPAQuery q = new JPAQuery(db);
        q.settargetClass(target);
        q.setqueryName(name);
        q.setstatement(statement);
        q.setlibrary(7);
        JPAQuery.saveObjects(db, Arrays.asList(q));
        return q;
    }

    /** A new object is set, saved, opened by Id and Oid, found, and deleted. */
    @Test
    void persistentProxyLifecycle() throws Exception {
        JPAQuery q = new JPAQuery(db);
        q.setqueryName("byName");
        assertEquals("byName", q.getqueryName());
        q.settargetClass("Sample.Person");
        q.setstatement("SELECT p FROM Person p");
        q.setlibrary(3);
        // createObjects stores the new object as Id 1, and its values stay readable afterwards.
        JPAQuery.createObjects(db, Arrays.asList(q));
        assertEquals("byName", q.getqueryName());
        assertEquals(Integer.valueOf(3), q.getlibrary());

        JPAQuery byId = (JPAQuery) JPAQuery.open(db, new Id("1"));
        assertEquals("SELECT p FROM Person p", byId.getstatement());
        // _open and open take an extra trailing int argument here (4, then 1); the values read are
        // the same as with plain open.
        assertEquals("Sample.Person", ((JPAQuery) JPAQuery._open(db, new Oid("1"), 4)).gettargetClass());
        assertEquals("byName", ((JPAQuery) JPAQuery.open(db, new Id("1"), 1)).getqueryName());
        byId.setqueryName("renamed");
        JPAQuery.saveObjects(db, Arrays.asList(byId));
        // Reopening after saveObjects shows the changed name, so the save reached the server.
        assertEquals("renamed", ((JPAQuery) JPAQuery._open(db, new Id("1"))).getqueryName());

        assertTrue(JPAQuery.exists(db, new Id("1")));
        assertTrue(JPAQuery.exists(db, new Oid("1")));
        // _existsId returns a Boolean object, compared here with Boolean.FALSE rather than as a
        // primitive.
        assertEquals(Boolean.FALSE, JPAQuery._existsId(db, new Id("2")));
        JPAQuery._deleteId(db, new Id("1"));
        assertFalse(JPAQuery.exists(db, new Id("1")));
        // Deleting the already deleted Id fails with server code 5809.
        CacheServerException e = assertThrows(CacheServerException.class, () -> JPAQuery.delete(db, new Id("1"), 0));
        assertEquals(5809, e.getCode());
    }

    /** The unique index IDK by key, and objects by query. */
    @Test
    void candidateKeysAndQueries() throws Exception {
        // Stores three objects: Id 1 (Person, all), Id 2 (Person, adults) and Id 3 (Car, all).
        save("Sample.Person", "all", "SELECT p FROM Person p");
        save("Sample.Person", "adults", "SELECT p FROM Person p WHERE p.age > 17");
        save("Sample.Car", "all", "SELECT c FROM Car c");

        // The key string joins targetClass and queryName with "||"; this one matches Id 2.
        CandidateKey key = JPAQuery.createIDKKey(db, "Sample.Person||adults");
        assertEquals("SELECT p FROM Person p WHERE p.age > 17", ((JPAQuery) JPAQuery.openByKey(db, key)).getstatement());
        assertEquals("Sample.Person", ((JPAQuery) JPAQuery.openByKey(db, key, 1)).gettargetClass());
        JPAQuery.deleteByKey(db, key);
        // After deleteByKey, the same key opens nothing and gives code 5809.
        assertEquals(5809, assertThrows(CacheServerException.class, () -> JPAQuery.openByKey(db, key)).getCode());
        JPAQuery.deleteByIDKKey(db, "Sample.Car||all");
        // A key made without values matches no object.
        assertThrows(CacheServerException.class, () -> JPAQuery.openByKey(db, JPAQuery.createIDKKey(db)));

        List names = new ArrayList();
        // Only Person/all is left after the two deletions, so the query with a bound targetClass
        // yields just "all".
        for (Iterator it = JPAQuery.openByQuery(db, "targetClass = ?", new Object[] {"Sample.Person"}); it.hasNext();)
            names.add(((JPAQuery) it.next()).getqueryName());
        assertEquals(Arrays.asList("all"), names);
        // That same object is the only one left with library 7, so the iterator holds exactly one
        // item.
        Iterator all = JPAQuery.openByQuery(db, "library = 7");
        assertTrue(all.hasNext());
        all.next();
        assertFalse(all.hasNext());
    }

    /** Class methods with statuses, INOUT holders and the server's codes. */
    @Test
    void classMethods() throws Exception {
        // The arguments are name, statement and target class; the two calls create Ids 1 and 2.
        JPAQuery.sys_AddQuery(db, "all", "SELECT p FROM Person p", "Sample.Person");
        JPAQuery.sys_AddQuery(db, "few", "SELECT p FROM Person p WHERE 1=0", "Sample.Person");
        CacheServerException dup = assertThrows(CacheServerException.class,
            () -> JPAQuery.sys_AddQuery(db, "all", "x", "Sample.Person"));
        // A second query with the same target class and name breaks the unique IDK index, giving
        // code 5808.
        assertEquals(5808, dup.getCode());
        assertEquals("%XSQL.DSI.JPAQuery", JPAQuery.sys_ClassName(db, Boolean.TRUE));
        assertEquals("JPAQuery", JPAQuery.sys_ClassName(db, Boolean.FALSE));
        assertTrue(JPAQuery.sys_ExistsId(db, "1"));
        assertTrue(JPAQuery.sys_Exists(db, new Oid("2")));
        assertTrue(JPAQuery.IDKCheck(db, "Sample.Person", "few"));
        assertFalse(JPAQuery.IDKExists(db, "Sample.Person", "none"));

        StringHolder id = new StringHolder(null);
        // The StringHolder receives the Id of the matching object, "2" for "few".
        assertTrue(JPAQuery.IDKExists(db, "Sample.Person", "few", id));
        assertEquals("2", id.value);
        StatusCodeHolder sc = new StatusCodeHolder();
        // With a StatusCodeHolder, IDKOpen reports 0 on success. On a miss it returns null and
        // sets 5809 instead of throwing.
        assertEquals("all", JPAQuery.IDKOpen(db, "Sample.Person", "all", 1, sc).getqueryName());
        assertEquals(0, sc.value);
        assertNull(JPAQuery.IDKOpen(db, "Sample.Person", "none", 1, sc));
        assertEquals(5809, sc.value);
        // Without a holder, a miss also returns null.
        assertNull(JPAQuery.IDKOpen(db, "Sample.Car", "all"));
        assertEquals("few", JPAQuery.IDKOpen(db, "Sample.Person", "few", 0).getqueryName());

        JPAQuery.IDKDelete(db, "Sample.Person", "few");
        // Deleting the same key again throws 5809.
        assertEquals(5809, assertThrows(CacheServerException.class, () -> JPAQuery.IDKDelete(db, "Sample.Person", "few", 0)).getCode());
        // Removes "all" (Id 1), so neither Id 1 nor Id 2 exists after this line.
        JPAQuery.sys_DeleteId(db, "1");
        assertEquals(5809, assertThrows(CacheServerException.class, () -> JPAQuery.sys_Delete(db, new Oid("1"), 0)).getCode());
        JPAQuery.sys_AddQuery(db, "a", "x", "T");
        JPAQuery.sys_AddQuery(db, "b", "y", "T");
        // The INOUT holders start at "0" and are overwritten by the call. Both report 2, for the
        // objects "a" and "b" present before the delete.
        StringHolder deleted = new StringHolder("0");
        StringHolder before = new StringHolder("0");
        JPAQuery.sys_DeleteExtent(db, 0, deleted, before);
        assertEquals("2", deleted.value);
        assertEquals("2", before.value);
        JPAQuery.sys_KillExtent(db);
        assertFalse(JPAQuery.sys_ExistsId(db, "3"));
    }

    /** The Extent query, the named-query procedure, and the batch insert. */
    @Test
    void queryProcedureAndBatchInsert() throws Exception {
        // The procedure takes name, statement and target class, like sys_AddQuery; executing it
        // stores Id 1.
        CallableStatement cs = JPAQuery.prepare_jpa_add_named_query(db);
        cs.setString(1, "all");
        cs.setString(2, "SELECT p FROM Person p");
        cs.setString(3, "Sample.Person");
        cs.execute();

        // Starting from null creates the batch. Each call appends one row and returns the batch to
        // pass to the next call.
        Object batch = JPAQuery.addToBatchInsert(null, conn, 1, "b1", "SELECT 1", "T1");
        batch = JPAQuery.addToBatchInsert(batch, conn, 2, "b2", "SELECT 2", "T2");
        List result = JPAQuery.executeBatchInsert(conn, batch, 1);
        assertEquals(Arrays.asList(2, 2, 3), result);
        // The batch rows follow Id 1, so the second row ("b2") is stored as Id 3.
        assertEquals("SELECT 2", ((JPAQuery) JPAQuery.open(db, new Id("3"))).getstatement());

        // The Extent query takes no arguments and lists the IDs in order: the procedure's row and
        // both batch rows.
        ResultSet rs = JPAQuery.query_Extent(db).execute(new Object[0]);
        List ids = new ArrayList();
        while (rs.next())
            ids.add(rs.getInt("ID"));
        assertEquals(Arrays.asList(1, 2, 3), ids);
    }
}
