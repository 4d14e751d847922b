package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.util.Iterator;

/**
 * A class whose objects are rows of an SQL table.
 */
public interface TableBasedClass extends CacheClass {
    String getFullSQLTableNameQuoted();

    /** The select list of the table's columns; a field's get position is its place in it. */
    String getColumnsSQL();

    /** The fields by their set position. */
    Iterator getAllSettableFieldsIterator();

    ColumnBasedField getColumnBasedField(String fieldName) throws CacheException;

    ColumnBasedField getIdField();

    /** The position of the key among a child table's columns from the parent column on. */
    int getKeyColumn() throws CacheException;
}
