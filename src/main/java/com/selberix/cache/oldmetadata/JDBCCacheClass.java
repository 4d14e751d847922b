/*
 * Base for class metadata that asks a JDBCAdapter about one named class and keeps some of the
 * answers. The property records and the resolved superclasses are fetched on first use and kept,
 * while the Java package is requested from the adapter on every call. Fields come from walking the
 * cached property records with FieldIterator. Superclass names are resolved through the
 * SysDatabase's getCacheClass.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.reflect.CacheClass;

import java.util.Iterator;
import java.util.Vector;

/**
 * Class metadata read through a JDBCAdapter: the property records, the superclasses and the
 * Java package, each fetched once.
 */
public abstract class JDBCCacheClass extends AbstractCacheClass {

    private JDBCAdapter mAdapter;
    private final SysDatabase mDB;
    /** A status, then the property records, as FieldIterator reads them. */
    protected byte[] mProperties;
    private CacheClass[] mSuperclasses;

    public JDBCCacheClass(String name, JDBCAdapter adapter, SysDatabase db) {
        super(name);
        mAdapter = adapter;
        mDB = db;
    }

    protected SysDatabase getDatabase() {
        return mDB;
    }

    /**
     * Swaps the adapter used for later requests; property records and superclasses already cached
     * are kept.
     */
    public void setAdapter(JDBCAdapter adapter) {
        mAdapter = adapter;
    }

    protected void checkProperties() throws CacheException {
        // If the adapter returns null the field stays null, so the next call asks again.
        if (mProperties == null)
            mProperties = mAdapter.getClassProperties(getName());
    }

    /**
     * An unknown class gives InvalidClassException.
     */
    public CacheClass[] getCacheSuperclasses() throws CacheException {
        if (mSuperclasses == null) {
            String[] names = mAdapter.getSuperclasses(getName());
            if (names == null)
                throw new InvalidClassException(getName(), "Class " + getName() + " not found in Cache");
            CacheClass[] supers = new CacheClass[names.length];
            for (int i = 0; i < names.length; i++)
                supers[i] = mDB.getCacheClass(names[i]);
            // Cached only after every name has resolved, so a failing lookup leaves nothing cached
            // and the next call retries; an empty name list gives an empty array.
            mSuperclasses = supers;
        }
        return mSuperclasses;
    }

    /** The fields of the class's own property records. */
    protected Vector getFieldsAsVector() throws CacheException {
        checkProperties();
        // A new Vector on each call, built from the cached records, so a caller may change it
        // without touching the cache.
        Vector fields = new Vector();
        for (Iterator it = new FieldIterator(mDB, mProperties); it.hasNext();)
            fields.add(it.next());
        return fields;
    }

    public String getJavaPackage() throws CacheException {
        return mAdapter.getJavaPackage(getName());
    }

    public CandidateKey createKey(String key) throws CacheException {
        return new CandidateKey(getName(), key, null);
    }

    public CandidateKey createKey(String key, String value) throws CacheException {
        return new CandidateKey(getName(), key, value);
    }
}
