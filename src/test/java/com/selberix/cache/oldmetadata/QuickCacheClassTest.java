/*
 * Builds quick classes from the sample tables and checks the column layout derived from them: the
 * SELECT list and its positions, the id and class name columns, collections, relationships and
 * streams, and the order of the settable fields. It also covers collection-table classes, the
 * setup of embedded fields, getter lookup for calculated properties, and a field read, set and
 * saved through an object handle. Each test starts from the sample classes and a fresh
 * QuickDatabase on the test connection.
 */
package com.selberix.cache.oldmetadata;

import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import com.selberix.cache.quick.ColumnBasedField;
import com.selberix.cache.quick.QuickDatabase;
import com.selberix.cache.quick.TableBasedClass;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuickCacheClassTest extends ServerTestBase {

    QuickDatabase db;

    @BeforeEach
    void database() throws Exception {
        sampleClasses();
        db = new QuickDatabase(conn);
    }

    /** A class from its table: columns, id and class name fields, child tables, relationship, stream. */
    @Test
    void classFromTable() throws Exception {
        QuickCacheClass person = (QuickCacheClass) QuickCacheClassFactory.createQuickCacheClass(db, "Sample.Person");
        // ID comes first and Home adds one column per embedded property. The calculated Upper is
        // quoted, while Nick, which has no SQL expression, gets no column; neither do Tags, Scores
        // and Orders.
        assertEquals("ID, Name, Home, Home_City, Home_Zip, Photo, \"Upper\", x__classname", person.getColumnsSQL());
        // Get positions are 1-based within that list: ID is 1, Name is 2, and the class name
        // column is 8.
        assertEquals(2, ((ColumnBasedField) person.getField("Name")).getColumnIndexForGet());
        assertEquals(1, person.getIdField().getColumnIndexForGet());
        assertEquals(8, person.getXClassNameColumn());
        assertFalse(person.isChild());
        assertNull(person.getParentField());
        assertEquals(8, person.getNumberOfColumnsForSet());
        // The count of 11 equals the eight set columns plus Tags, Scores and Orders.
        assertEquals(11, person.getNumberOfCachedElements());
        QuickCacheField tags = (QuickCacheField) person.getField("Tags");
        assertEquals("Sample.Person_Tags", tags.getChildTableName());
        // Collection types use the low-byte codes of TypeModifierHelper: 8 for a list, 1 for an
        // array, 21 for a relationship and 32 for a binary stream.
        assertEquals(8, tags.getCollectionType());
        assertEquals(1, ((QuickCacheField) person.getField("Scores")).getCollectionType());
        QuickCacheField orders = (QuickCacheField) person.getField("Orders");
        assertEquals(21, orders.getCollectionType());
        assertEquals("Customer", orders.getInverseFieldName());
        assertEquals(32, ((QuickCacheField) person.getField("Photo")).getCollectionType());
        List order = new ArrayList();
        // The columns come first in SELECT order, then the collection fields, then a trailing
        // null; the loop keeps that null so the expected list can show it.
        for (Iterator it = person.getAllSettableFieldsIterator(); it.hasNext();) {
            CacheField f = (CacheField) it.next();
            order.add(f == null ? null : f.getName());
        }
        assertEquals(Arrays.asList("ID", "Name", "Home", "Home_City", "Home_Zip", "Photo", "Upper", "x__classname",
                                   "Tags", "Scores", "Orders", null), order);
        // Built from the table instead of the class, Photo still sits at get position 6, as in the
        // column list above.
        assertEquals(6, ((ColumnBasedField) QuickCacheClassFactory.createQuickCacheClassByTable(db, "Sample.Person")
            .getField("Photo")).getColumnIndexForGet());

        // Line declares its Order reference with true in the sample, and so it is a child whose
        // parent field is Order.
        QuickCacheClass line = (QuickCacheClass) db.getCacheClass("Sample.Line");
        assertTrue(line.isChild());
        assertEquals("Order", line.getParentField().getName());
        // Order's Lines, which point to a child class, get code 19, the child-table kind, instead
        // of 21.
        assertEquals(19, ((QuickCacheField) db.getCacheClass("Sample.Order").getField("Lines")).getCollectionType());
        // Only Order is quoted in the full table name; the schema Sample is not.
        assertEquals("Sample.\"Order\"", ((TableBasedClass) db.getCacheClass("Sample.Order")).getFullSQLTableNameQuoted());
        // Broken names no inverse for its relationship, so loading it fails with this exact
        // message, and a second request throws too.
        CacheException e = assertThrows(CacheException.class, () -> db.getCacheClass("Sample.Broken"));
        assertEquals("Can not determine Inverse  for relationship Others in class Sample.Broken", e.getMessage());
        assertThrows(CacheException.class, () -> db.getCacheClass("Sample.Broken"));
    }

    /** Collection tables: the parent and key columns come off the get positions, list ones one more. */
    @Test
    void collectionTables() throws Exception {
        // The last argument is the collection type, here 8 for a list; for a list table the value
        // field sits at 1 both for get and for set, with three columns read and two set.
        QuickCacheClass list = (QuickCacheClass) QuickCacheClassFactory.createQuickCacheClass(db, "%Library.String", "Sample.Person_Tags", 8);
        assertEquals(1, ((ColumnBasedField) list.getField("Tags")).getColumnIndexForGet());
        assertEquals(1, ((ColumnBasedField) list.getField("Tags")).getColumnIndexForSet());
        assertEquals(3, list.getNumberOfColumnsForGet());
        assertEquals(2, list.getNumberOfColumnsForSet());
        QuickCacheClass array = (QuickCacheClass) QuickCacheClassFactory.createQuickCacheClass(db, "%Library.Integer", "Sample.Person_Scores", 1);
        // In the array table the key field comes first at 1 and the value Scores comes at 2.
        assertEquals(1, ((ColumnBasedField) array.getField("key")).getColumnIndexForGet());
        assertEquals(2, ((ColumnBasedField) array.getField("Scores")).getColumnIndexForGet());
        // Type 0 is neither a list nor an array, and fails as a SystemError.
        assertThrows(SystemError.class, () -> QuickCacheClassFactory.createQuickCacheClass(db, "%Library.String", "Sample.Person_Tags", 0));
    }

    /** Embedded setup, calculated properties, and a field read and set through an ObjectHandle. */
    @Test
    void embeddedCalculatedAndValues() throws Exception {
        QuickCacheClass person = (QuickCacheClass) db.getCacheClass("Sample.Person");
        QuickCacheField home = (QuickCacheField) person.getField("Home");
        // setupEmbeddedField marks Home as set up, after which getChildField finds City and Zip by
        // name and position (2 and 3, as declared in Sample.Address).
        assertFalse(home.isEmbeddedSetUp());
        person.setupEmbeddedField(home);
        assertTrue(home.isEmbeddedSetUp());
        assertEquals("Home_City", home.getChildField("City", 2, 0).getName());
        assertEquals("%Library.String", home.getChildField("Zip", 3, 0).getTypeName());
        // UpperName finds the calculated Upper, a plain property name gives null, and Nickname
        // throws.
        assertEquals("Upper", person.isGetterForCalculatedProperty("UpperName").getName());
        assertNull(person.isGetterForCalculatedProperty("Name"));
        assertThrows(CacheException.class, () -> person.isGetterForCalculatedProperty("Nickname"));

        // The row is inserted directly on the server and gets id 1, which the open below uses.
        server.sql("INSERT INTO Sample.Person (Name, Home_City) VALUES ('Ann', 'Oslo')");
        Object ann = db.openCacheObject("Sample.Person", "1");
        CacheField name = person.getField("Name");
        assertEquals("Ann", name.get(ann));
        // A set shows on the next get of the same handle before any save; saveObjects then writes
        // it, so a fresh open reads it too.
        name.set(ann, "Bob");
        assertEquals("Bob", name.get(ann));
        db.saveObjects("Sample.Person", List.of(ann));
        assertEquals("Bob", name.get(db.openCacheObject("Sample.Person", "1")));
        // A value that is not an object handle fails as a CacheException.
        assertThrows(CacheException.class, () -> name.get("not a handle"));
    }
}
