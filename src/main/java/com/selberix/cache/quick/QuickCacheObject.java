/*
 * Holds an object of the light binding in client memory as a map from ii to value, with no row or
 * server reference behind it. Its class metadata is fetched from the database by class name on
 * each request.
 */
package com.selberix.cache.quick;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.util.HashMap;
import java.util.Map;

/**
 * An object of the light binding, held on the client: its property nodes by ii. It is its own
 * Java instance and handle.
 */
public class QuickCacheObject extends AbstractCacheObject implements ObjectHandle {

    protected final QuickDatabase mDB;
    protected final String mClassName;
    private final Map mNodes = new HashMap();

    QuickCacheObject(QuickDatabase db, String className) {
        mDB = db;
        mClassName = className;
    }

    public Dataholder getProperty(int ii, int jj, int lookupType, String name) throws CacheException {
        // Only ii selects the node; jj, lookupType and name are ignored. A node never set gives a
        // fresh empty wrapped holder, which is not stored.
        Dataholder value = (Dataholder) mNodes.get(Integer.valueOf(ii));
        return value != null ? value : new Dataholder(Dataholder.WRAPPED, null);
    }

    public void setProperty(int ii, int jj, int kk, int lookupType, String name, Dataholder value) throws CacheException {
        // Replaces any earlier value at the same ii.
        mNodes.put(Integer.valueOf(ii), value);
    }

    public Object getZRef() {
        return null;
    }

    public CacheClass getCacheClass() throws CacheException {
        return mDB.getCacheClass(mClassName);
    }

    public Object newJavaInstance(boolean ignoreMissingClass) {
        return this;
    }

    public CacheObject getProxy() {
        return this;
    }
}
