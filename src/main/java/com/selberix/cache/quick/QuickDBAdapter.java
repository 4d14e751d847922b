/*
 * Turns loads, stores and removals of the light binding's objects into SQL on one connection. Each
 * statement goes through update or query, which bind parameters by position and close the
 * statement; query returns rows as arrays of column values. store writes the row first and then,
 * for each collection the object holds, deletes and reinserts the child rows under the object's
 * ID. Column positions come from the class's getColumnsSQL, whose order matches the row arrays
 * that load hands to the object.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.SQLReservedWords;
import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CandidateKey;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads and stores the light binding's objects with SQL through the connection. An object is
 * the row with its ID; a collection is kept in a child table whose columns are the ID, the
 * owner's ID (named after the owner's table), element_key and the element (named after the
 * collection). Here the "connection" of an object is its ID.
 */
class QuickDBAdapter implements DBAdapter {

    private final QuickDatabase mDB;
    private final CacheConnection mConnection;

    QuickDBAdapter(QuickDatabase db, CacheConnection connection) {
        mDB = db;
        mConnection = connection;
    }

    /** Runs an update with its values as parameters. */
    private int update(String sql, List values) throws CacheException {
        try {
            PreparedStatement ps = mConnection.prepareStatement(sql);
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < values.size(); i++)
                ps.setObject(i + 1, values.get(i));
            // The count of rows the update changed.
            int n = ps.executeUpdate();
            ps.close();
            return n;
        } catch (SQLException e) {
            throw new CacheServerException(e, "Error running " + sql);
        }
    }

    /** The rows a query gives, each an Object[] of its columns; param is its one value, if any. */
    private List query(String sql, Object param) throws CacheException {
        try {
            PreparedStatement ps = mConnection.prepareStatement(sql);
            // Binds only when the SQL has a placeholder, so at most one parameter; a query without
            // one ignores param.
            if (sql.indexOf('?') >= 0)
                ps.setObject(1, param);
            ResultSet rs = executeQuery(ps);
            List rows = new ArrayList();
            while (rs.next()) {
                List row = new ArrayList();
                try {
                    // The column count is not read from the result: columns are read from 1 on
                    // until getObject throws, which ends the row.
                    for (int i = 1; ; i++)
                        row.add(rs.getObject(i));
                } catch (SQLException e) {
                    // past the last column
                }
                rows.add(row.toArray());
            }
            ps.close();
            return rows;
        } catch (SQLException e) {
            throw new CacheServerException(e, "Error running " + sql);
        }
    }

    /** A new object; its row is inserted when it is first stored. */
    public Object create(String className, String tableName, int typeModifier, Object connection, int connectionHash,
                         TableBasedClass tableClass) {
        // No SQL runs here: the object has neither ID nor row, and store takes its null ID as the
        // cue to insert.
        return new QuickPersistentObject(mDB, tableClass, null, null);
    }

    /** The object whose ID is oid, null when there is none. */
    public Object load(String className, String tableName, Object oid, int fetchPolicy, TableBasedClass tableClass)
        throws CacheException {
        // The key column is named ID in every table.
        List rows = query("SELECT " + tableClass.getColumnsSQL() + " FROM " + tableClass.getFullSQLTableNameQuoted()
                          + " WHERE ID = ?", oid);
        if (rows.isEmpty())
            return null;
        // Only the first row is used; the object keeps the ID as a string and the row array in
        // column order.
        return new QuickPersistentObject(mDB, tableClass, oid.toString(), (Object[]) rows.get(0));
    }

    private static Object value(Dataholder dh) throws CacheException {
        // A value that is a cache object is written as its reference, any other value as it is.
        Object v = dh.getObject(null);
        return v instanceof CacheObject ? ((CacheObject) v).getZRef() : v;
    }

    /**
     * Inserts the row of a new object (then its ID is known) or updates the columns set since
     * it was loaded, then rewrites the rows of the collections it holds.
     */
    public void store(String className, String tableName, Object connection, Object cubeObj, int fetchPolicy,
                      TableBasedClass tableClass) throws CacheException {
        QuickPersistentObject obj = (QuickPersistentObject) cubeObj;
        String table = tableClass.getFullSQLTableNameQuoted();
        // Column names by position, split on the ", " separator that getColumnsSQL uses.
        String[] columns = tableClass.getColumnsSQL().split(", ");
        StringBuffer names = new StringBuffer();
        List values = new ArrayList();
        // mModified holds the numbers of the set columns, counting from 1, so column i is
        // columns[i - 1] and its value mRow[i]. With columns ID, Name, Age and modified 2 and 3,
        // an update gets Name = ?, Age = ? and an insert gets Name, Age.
        for (Iterator it = obj.mModified.iterator(); it.hasNext();) {
            int i = ((Integer) it.next()).intValue();
            names.append(values.isEmpty() ? "" : ", ").append(columns[i - 1]).append(connection == null ? "" : " = ?");
            values.add(value(obj.mRow[i]));
        }
        // A null connection means the object has no ID yet, so its row is inserted.
        if (connection == null) {
            // Two values give "?, ?, " and the substring drops the last comma and space; with no
            // values Math.max keeps the end at 0, giving an empty list.
            String marks = "?, ".repeat(values.size());
            update("INSERT INTO " + table + " (" + names + ") VALUES (" + marks.substring(0, Math.max(0, marks.length() - 2)) + ")", values);
            // The new ID is read back as the table's largest ID, kept as a string.
            obj.mId = String.valueOf(((Object[]) query("SELECT MAX(ID) FROM " + table, null).get(0))[0]);
        } else if (!values.isEmpty()) {
            values.add(connection);
            update("UPDATE " + table + " SET " + names + " WHERE ID = ?", values);
        }
        // Cleared once the row is written, so a second store sends no UPDATE until a column is set
        // again.
        obj.mModified.clear();
        // Every collection the object holds is rewritten in full, deleted and reinserted with list
        // positions from 1, whether or not it changed.
        for (Iterator it = obj.mCollections.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String child = ((QuickCacheField) e.getKey()).getChildTableName();
            childTableRowRemove(tableClass.getFullSQLTableName(), child, obj.mId, 1);
            childTableRowInsert(tableClass.getFullSQLTableName(), child, 1, e.getValue(), obj.mId, 0);
        }
    }

    /** Deletes the row whose ID is connection. */
    public void remove(String className, String tableName, Object connection, int connectionHash) throws CacheException {
        List id = new ArrayList();
        id.add(connection);
        update("DELETE FROM " + SQLReservedWords.quote(tableName) + " WHERE ID = ?", id);
    }

    private static String after(String name, char c) {
        // The part after the last c, or the whole name when there is none: Sample.Person with '.'
        // gives Person.
        return name.substring(name.lastIndexOf(c) + 1);
    }

    /**
     * Inserts a row into parentGlobal, the child table, for each element of the collection of
     * the owner indexValue: a List numbered from indexBase, or a Map by its keys.
     */
    public Object childTableRowInsert(String parentTableName, String parentGlobal, int indexBase, Object collection,
                                      Object indexValue, int collectionTypeHint) throws CacheException {
        // The owner column is named after the owner's table without its schema, and the element
        // column after the part of the child table name past its last underscore.
        String sql = "INSERT INTO " + SQLReservedWords.quote(parentGlobal) + " (" + SQLReservedWords.quote(after(parentTableName, '.')) + ", element_key, "
            + SQLReservedWords.quote(after(parentGlobal, '_')) + ") VALUES (?, ?, ?)";
        Map elements = new java.util.LinkedHashMap();
        // A Map is inserted by its own keys, and a List is keyed by position from indexBase: with
        // indexBase 1, [a, b] gives the string keys 1 and 2.
        if (collection instanceof Map)
            elements.putAll((Map) collection);
        else
            for (int i = 0; i < ((List) collection).size(); i++)
                elements.put(String.valueOf(indexBase + i), ((List) collection).get(i));
        for (Iterator it = elements.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            List values = new ArrayList();
            values.add(indexValue);
            values.add(e.getKey());
            values.add(e.getValue());
            update(sql, values);
        }
        // The number of rows inserted.
        return Integer.valueOf(elements.size());
    }

    /** Deletes the rows of the owner's collection: collection is the owner's ID. */
    public void childTableRowRemove(String parentTableName, String parentGlobal, Object collection, int indexBase)
        throws CacheException {
        List owner = new ArrayList();
        owner.add(collection);
        // Removes all of the owner's rows in one statement.
        update("DELETE FROM " + SQLReservedWords.quote(parentGlobal) + " WHERE " + SQLReservedWords.quote(after(parentTableName, '.')) + " = ?", owner);
    }

    /** The rows of the owner pidList, their columns from the parent column on. */
    private List childRows(String parentTable, String parentGlobal, Object pidList) throws CacheException {
        // An owner without an ID has no rows, so no query is sent.
        if (pidList == null)
            return new ArrayList();
        return query("SELECT * FROM " + SQLReservedWords.quote(parentGlobal) + " WHERE " + SQLReservedWords.quote(after(parentTable, '.')) + " = ? ORDER BY ID",
                     pidList);
    }

    public ArrayList getListAsChildTable(String parentTable, String parentGlobal, Object pidList, int fetchPolicy,
                                         int numberOfColumns, int numberOfColumnForKey, int columnForElement)
        throws CacheException {
        ArrayList list = new ArrayList();
        for (Iterator it = childRows(parentTable, parentGlobal, pidList).iterator(); it.hasNext();)
            list.add(((Object[]) it.next())[columnForElement + 1]);
        return list;
    }

    public HashMap getArrayAsChildTable(String parentTable, String parentGlobal, Object pidList, int fetchPolicy,
                                        int numberOfColumns, int numberOfColumnForKey, int columnForElement)
        throws CacheException {
        HashMap map = new HashMap();
        for (Iterator it = childRows(parentTable, parentGlobal, pidList).iterator(); it.hasNext();) {
            Object[] row = (Object[]) it.next();
            // Each row maps its key column to its element column, shifted in the same way; a
            // repeated key keeps the later row.
            map.put(row[numberOfColumnForKey + 1], row[columnForElement + 1]);
        }
        return map;
    }

    public ResultSet executeQuery(PreparedStatement st) throws SQLException {
        return st.executeQuery();
    }

    public Connection getConnection() {
        return mConnection;
    }

    public Object loadByKey(String className, String tableName, CandidateKey keys, int fetchPolicyInt,
                            TableBasedClass tableClass) {
        throw new UnsupportedOperationException("Method loadByKey() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public boolean deleteByKey(String className, String tblName, CandidateKey keys, int fetchPolicy, TableBasedClass tableClass) {
        throw new UnsupportedOperationException("Method deleteByKey() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Object existsForKey(String className, String tblName, CandidateKey keys) {
        throw new UnsupportedOperationException("Method existsForKey() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Object bulkLoad(String className, String tblName, Object pidList, int flags) {
        throw new UnsupportedOperationException("Method bulkLoad() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Object bulkCreate(String tblName, String global, int ii, Object keysFun, int keyFunFlags) {
        throw new UnsupportedOperationException("Method bulkCreate() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public void bulkStore(String tblName, String global, Object propFunc, int flagsFunc) {
        throw new UnsupportedOperationException("Method bulkStore() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public void close(boolean quit) {
        throw new UnsupportedOperationException("Method close() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public void clearStreamHandler(QuickCacheObject ccObj) {
        throw new UnsupportedOperationException("Method clearStreamHandler() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Object wrapBinaryStream(InputStream is, QuickCacheObject ccObj) {
        throw new UnsupportedOperationException("Method wrapBinaryStream() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Object wrapCharacterStream(Reader characterStream, QuickCacheObject ccObj) {
        throw new UnsupportedOperationException("Method wrapCharacterStream() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public InputStream getBinaryStream(Object handle) {
        throw new UnsupportedOperationException("Method getBinaryStream() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }

    public Reader getReader(Object handle) {
        throw new UnsupportedOperationException("Method getReader() is not implemented in class com.selberix.cache.quick.QuickDBAdapter");
    }
}
