package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.metadata.MethodHelper;
import com.selberix.cache.oldmetadata.AbstractCacheClass;
import com.selberix.cache.oldmetadata.GeneralCacheDescription;
import com.selberix.cache.oldmetadata.QuickCacheClassFactory;
import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;
import com.selberix.objects.Id;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The light binding over a CacheConnection: class metadata from the server's tables and
 * property records (QuickCacheClassFactory), and objects that are rows of those tables, loaded
 * and stored through a DBAdapter with SQL. It runs no server methods.
 */
public class QuickDatabase extends SysDatabase {

    private final JDBCAdapter mAdapter;
    private final Map mClasses = new HashMap();
    private final DBAdapter mDBAdapter;

    public QuickDatabase(CacheConnection connection) {
        super(connection);
        mAdapter = new JDBCAdapter(connection);
        mDBAdapter = new QuickDBAdapter(this, connection);
    }

    public JDBCAdapter getAdapter() {
        return mAdapter;
    }

    DBAdapter getDBAdapter() {
        return mDBAdapter;
    }

    // ------------------------------------------------------------------ classes

    /** The class's metadata, made once; a class whose build fails is not kept. */
    public CacheClass getCacheClass(String name) throws CacheException {
        CacheClass cc = (CacheClass) mClasses.get(name);
        if (cc != null)
            return cc;
        try {
            return makeClass(name);
        } catch (CacheException e) {
            removeClassFromMap(name);
            throw e;
        }
    }

    /** Makes the metadata of a class, which registers itself. */
    protected CacheClass makeClass(String name) throws CacheException {
        return QuickCacheClassFactory.createQuickCacheClass(this, name);
    }

    public void registerClass(CacheClass cc) {
        mClasses.put(cc.getName(), cc);
    }

    public void addClass(AbstractCacheClass cc, String javaClassName) {
        registerClass(cc);
    }

    public void removeClassFromMap(String name) {
        mClasses.remove(name);
    }

    public String getClassType(String className) throws CacheException {
        return mAdapter.getClassType(className);
    }

    public JDBCAdapter.TableInfo getTableColumnNumbers(String tableName, boolean classTable) throws CacheException {
        return mAdapter.getTableInfo(tableName, classTable);
    }

    /** The layout of a serial class's state, as if it were a row. */
    public JDBCAdapter.TableInfo getSerialState(String className) throws CacheException {
        return mAdapter.getTableInfo(className, true);
    }

    public static JDBCAdapter.TableInfo getEmptyTableInfo() {
        return new JDBCAdapter.TableInfo();
    }

    public String getInverseRelated(String className, String fieldName) throws CacheException {
        return mAdapter.getInverseRelated(className, fieldName);
    }

    /**
     * A field of a property record; a field whose Java type is a data type's holds a literal,
     * one without a node (ii below 0) is calculated and read-only.
     */
    public CacheField createCacheField(String name, String type, String elementType, String javaType, int ii, int jj, int kk) {
        GeneralCacheDescription f = (GeneralCacheDescription)
            QuickCacheClassFactory.createCacheField(this, name, type, elementType, javaType, ii, jj, kk);
        if (javaType != null && MethodHelper.isLiteral(javaType))
            f.addModifier(CacheModifier.LITERAL);
        if (ii < 0)
            f.addModifier(CacheModifier.READONLY);
        return (CacheField) f;
    }

    // ------------------------------------------------------------------ objects

    private TableBasedClass table(String className) throws CacheException {
        return (TableBasedClass) getCacheClass(className);
    }

    public Dataholder[] runClassMethod(String className, String methodName, int[] passby, Dataholder[] args, int callmode)
        throws CacheException {
        throw new CacheException("Methods are not supported in the light binding");
    }

    public CacheObject newClientObject(String className) {
        return new QuickCacheObject(this, className);
    }

    /** A new object; its row is inserted when it is first saved. */
    public CacheObject newCacheObject(String className) throws CacheException {
        TableBasedClass cls = table(className);
        return (CacheObject) mDBAdapter.create(className, cls.getFullSQLTableName(), 0, null, 0, cls);
    }

    public CacheObject openCacheObject(String className, String id) throws CacheException {
        TableBasedClass cls = table(className);
        CacheObject obj = (CacheObject) mDBAdapter.load(className, cls.getFullSQLTableName(), id, 0, cls);
        if (obj == null)
            throw new CacheException("Unable to open object " + id + " of class " + className);
        return obj;
    }

    public CacheObject openCacheObject(String className, String id, int concurrency) throws CacheException {
        return openCacheObject(className, id);
    }

    public boolean existsObject(String className, Id id) throws CacheException {
        TableBasedClass cls = table(className);
        return mDBAdapter.load(className, cls.getFullSQLTableName(), id.toString(), 0, cls) != null;
    }

    public void deleteObject(String className, Id id) throws CacheException {
        mDBAdapter.remove(className, table(className).getFullSQLTableName(), id.toString(), 0);
    }

    public void deleteObject(String className, Id id, int concurrency) throws CacheException {
        deleteObject(className, id);
    }

    public void createObjects(String className, Collection objects) throws CacheException {
        saveObjects(className, objects);
    }

    /** Inserts the new objects' rows and updates the others. */
    public void saveObjects(String className, Collection objects) throws CacheException {
        TableBasedClass cls = table(className);
        for (Iterator it = objects.iterator(); it.hasNext();) {
            QuickPersistentObject obj = (QuickPersistentObject) it.next();
            mDBAdapter.store(className, cls.getFullSQLTableName(), obj.mId, obj, 0, cls);
        }
    }
}
