/*
 * Declares the database operations the quick cache package relies on, on top of the Mappings and
 * GeneralDBAdapter contracts. The object calls create, store, load, loadByKey, deleteByKey,
 * existsForKey and remove are addressed by class name and table name, and most of them also take
 * the TableBasedClass that describes the table. Collection elements live in child table rows,
 * which are inserted and removed against a parent table and its global; whole collections can be
 * fetched as a list or a map. Further members cover bulk load, create and store, JDBC query
 * execution, connection access, and stream wrapping tied to a QuickCacheObject.
 */
package com.selberix.cache.quick;

import com.selberix.cache.jdbcutil.GeneralDBAdapter;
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

/**
 * provides database functions
 */

interface DBAdapter extends Mappings, GeneralDBAdapter {

    /**
     * Package-private, so only com.selberix.cache.quick classes use it directly. The create,
     * store, load and key calls all take the TableBasedClass alongside its class and table names.
     */
    Object create(String className, String tableName, int typeModifier, Object connection,
                  int connectionHash, TableBasedClass tableClass) throws CacheServerException, CacheException;

    /**
     * Unlike load, store receives the connection object explicitly along with the object to write.
     */
    void store(String className, String tableName, Object connection, Object cubeObj,
               int fetchPolicy, TableBasedClass tableClass) throws CacheException;

    Object load(String className, String tableName, Object oid, int fetchPolicy,
                TableBasedClass tableClass) throws CacheException;

    /**
     * loadByKey and deleteByKey identify the row by a CandidateKey instead of an oid; deleteByKey
     * reports its outcome as a boolean.
     */
    Object loadByKey(String className, String tableName,
                     CandidateKey keys, int fetchPolicyInt, TableBasedClass tableClass)
            throws CacheException;

    boolean deleteByKey(String className, String tblName,
                        CandidateKey keys, int fetchPolicy, TableBasedClass tableClass) throws CacheException;

    /**
     * Takes neither a fetch policy nor a TableBasedClass, and returns an Object rather than a
     * boolean.
     */
    Object existsForKey(String className, String tblName,
                        CandidateKey keys) throws CacheException;

    void remove(String className, String tableName, Object connection, int connectionHash)
            throws CacheException;

    /**
     * Child rows are addressed through the parent table name and the parent's global, not through
     * a child table name.
     */
    Object childTableRowInsert(String parentTableName, String parentGlobal,
                               int indexBase, Object collection,
                               Object indexValue, int collectionTypeHint) throws CacheException;

    void childTableRowRemove(String parentTableName, String parentGlobal,
                             Object collection, int indexBase) throws CacheException;

    ResultSet executeQuery(PreparedStatement st) throws SQLException;

    Connection getConnection();

    Object bulkLoad(String className, String tblName, Object pidList, int flags) throws
            CacheServerException;

    /**
     * The two child-table readers take the same parameters and differ only in result type: an
     * ArrayList here, a HashMap from getArrayAsChildTable.
     */
    ArrayList getListAsChildTable(String parentTable, String parentGlobal,
                                  Object pidList, int fetchPolicy, int numberOfColumns, int numberOfColumnForKey,
                                  int columnForElement) throws CacheException;

    HashMap getArrayAsChildTable(String parentTable, String parentGlobal,
                                 Object pidList, int fetchPolicy, int numberOfColumns, int numberOfColumnForKey,
                                 int columnForElement) throws CacheException;

    public Object bulkCreate(String tblName, String global,
                             int ii, Object keysFun, int keyFunFlags) throws CacheServerException;

    public void bulkStore(String tblName, String global,
                          Object propFunc, int flagsFunc) throws CacheServerException;

    public void close(boolean quit) throws CacheServerException;

    /**
     * The clear and wrap calls take the QuickCacheObject the stream belongs to and throw
     * CacheException. getBinaryStream and getReader take an Object handle and throw SQLException
     * instead.
     */
    void clearStreamHandler(QuickCacheObject ccObj) throws CacheException;

    Object wrapBinaryStream(InputStream is, QuickCacheObject ccObj) throws CacheException;

    Object wrapCharacterStream(Reader characterStream, QuickCacheObject ccObj) throws CacheException;

    InputStream getBinaryStream(Object handle) throws SQLException;

    Reader getReader(Object handle) throws SQLException;
}
