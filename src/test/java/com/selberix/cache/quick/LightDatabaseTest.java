/*
 * Exercises LightDatabase against the sample classes: the life of one object from new to delete,
 * with its embedded and child-table fields and the calculated Upper. It also checks the error for
 * an unknown class and the field rules for read-only columns, child-table key columns and related
 * table names. Each test gets a fresh database and the Person class from the sample setup.
 */
package com.selberix.cache.quick;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LightDatabaseTest extends ServerTestBase {

    LightDatabase db;
    TableBasedClass person;

    @BeforeEach
    void database() throws Exception {
        sampleClasses();
        db = new LightDatabase(conn);
        person = (TableBasedClass) db.getCacheClass("Sample.Person");
    }

    /** Create, save, open, update and delete a row object with its columns, embedded and child-table fields. */
    @Test
    void objectLifecycle() throws Exception {
        QuickPersistentObject p = (QuickPersistentObject) db.newCacheObject("Sample.Person");
        person.getField("Name").set(p, "Ann");
        ColumnBasedField home = person.getColumnBasedField("Home");
        // columnNameForEmbProp maps an embedded property to its column, and gives null for a name
        // that Address lacks.
        assertEquals("Home_City", home.columnNameForEmbProp("City"));
        assertNull(home.columnNameForEmbProp("Street"));
        home.getChildField("City", 2, 0).set(p, "Oslo");
        // The list Tags takes a Java List, and the array Scores takes a Map from key to value.
        person.getField("Tags").set(p, List.of("red", "green"));
        person.getField("Scores").set(p, Map.of("math", 5, "art", 3));
        person.getField("x__classname").set(p, "Sample.Person");
        // Saving the new row sets the object's ZRef to the new id as a string.
        db.saveObjects("Sample.Person", List.of(p));

        String id = (String) p.getZRef();
        QuickPersistentObject q = (QuickPersistentObject) db.openCacheObject("Sample.Person", id);
        assertEquals("Ann", person.getField("Name").get(q));
        // Upper is computed by the server from Name, so it reads the name in upper case though it
        // was never set.
        assertEquals("ANN", person.getField("Upper").get(q));
        assertEquals("Oslo", home.getChildField("City", 2, 0).get(q));
        assertEquals(List.of("red", "green"), person.getField("Tags").get(q));
        assertEquals(Map.of("math", 5, "art", 3), person.getField("Scores").get(q));
        assertEquals("Sample.Person", person.getField("x__classname").get(q));
        // The ID field gives an Integer, while ZRef holds the same id as a String.
        assertEquals(Integer.valueOf(id), person.getField("ID").get(q));

        person.getField("Name").set(q, "Bea");
        person.getField("Tags").set(q, List.of("blue"));
        // createObjects on an opened object updates its row: the new name and list replace the old
        // ones, and the embedded city, left untouched, keeps its value.
        db.createObjects("Sample.Person", List.of(q));
        QuickPersistentObject r = (QuickPersistentObject) db.openCacheObject("Sample.Person", id);
        assertEquals("Bea", person.getField("Name").get(r));
        assertEquals(List.of("blue"), person.getField("Tags").get(r));
        assertEquals("Oslo", home.getChildField("City", 2, 0).get(r));

        // After the delete, the object no longer exists and cannot be opened, and both child
        // tables hold no rows.
        db.deleteObject("Sample.Person", new Id(id));
        assertFalse(db.existsObject("Sample.Person", new Id(id)));
        assertThrows(CacheException.class, () -> db.openCacheObject("Sample.Person", id));
        for (String child : new String[] {"Person_Tags", "Person_Scores"}) {
            java.sql.ResultSet rs = server.query("SELECT COUNT(*) FROM \"Sample\".\"" + child + "\"");
            rs.next();
            assertEquals(0, rs.getInt(1), child);
        }
    }

    /** A class the server does not have fails at getCacheClass, naming it. */
    @Test
    void unknownClass() {
        CacheException e = assertThrows(CacheException.class, () -> db.getCacheClass("Sample.NoSuch"));
        assertTrue(e.getMessage().contains("Sample.NoSuch"), e.getMessage());
    }

    /** Read-only columns refuse a value; the child table's key column; one-to-many fields name the related table. */
    @Test
    void fieldRules() throws Exception {
        QuickPersistentObject p = (QuickPersistentObject) db.newCacheObject("Sample.Person");
        // ID and the calculated Upper are read-only and refuse a value, even on a new object.
        assertThrows(CacheException.class, () -> person.getField("ID").set(p, 5));
        assertThrows(CacheException.class, () -> person.getField("Upper").set(p, "X"));
        ChidTableClass tags = ((QuickCacheClassNew) person).getChildTableClass("Tags");
        assertEquals(1, tags.getKeyColumn());
        assertTrue(tags.isList());
        assertTrue(((QuickCacheClassNew) person).getChildTableClass("Scores").isArray());
        // A new object's list reads as empty, not as null.
        assertEquals(List.of(), person.getField("Tags").get(p));
        // A one-to-many field names the related class's table as its child table: Orders gives
        // Sample.Order and Lines gives Sample.Line.
        assertEquals("Sample.Order", ((QuickCacheField) person.getField("Orders")).getChildTableName());
        assertEquals("Sample.Line", ((QuickCacheField) db.getCacheClass("Sample.Order").getField("Lines")).getChildTableName());
        assertEquals(1, person.getIdField().getColumnIndexForGet());
        // a column field with no database has no Java type and still takes a value
        new ColumnOnlyField(null, ((QuickCacheClassNew) person).getSQLColumn("Name"), 1).set(p, "Ann");
        // The value set through the column-only field is read back by the regular Name field, so
        // both use the same stored value.
        assertEquals("Ann", person.getField("Name").get(p));
    }
}
