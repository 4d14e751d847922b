package com.selberix.cache.jbind;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.util.HashMap;

/**
 * An object of the binding, known by its oref: its property nodes are fetched from the server
 * when first read and again after its properties were sent or a method of it ran; sets wait in
 * the database's UnsetProperties until the next request. An object made on the client only has
 * a negative oref and keeps its properties itself.
 */
class JBindCacheObject extends AbstractCacheObject {

    private final JBindDatabase mDB;
    final int mOref;
    private final String mClassName;
    final ZObjectValueRep mState = new ZObjectValueRep(new HashMap(), null);

    JBindCacheObject(JBindDatabase db, int oref, String className) {
        mDB = db;
        mOref = oref;
        mClassName = className;
    }

    /** The value the object holds, without the pending sets; an unknown node is empty. */
    Dataholder readState(int ii, int jj) throws CacheException {
        if (mOref > 0 && !mState.isValidNode(ii))
            mDB.fetchValues(this);
        Dataholder value = mState.getProperty(ii, jj);
        return value != null ? value : new Dataholder(Dataholder.WRAPPED, null);
    }

    /**
     * A pending value first, else the object's state; lookupType 1 gives the value as an
     * object.
     */
    public Dataholder getProperty(int ii, int jj, int lookupType, String name) throws CacheException {
        Dataholder value = mDB.pending.find(mOref, ii, jj, false) ? mDB.pending.getProperty(mOref, ii, jj, false)
                                                                 : readState(ii, jj);
        return lookupType == 1 ? mDB.toObject(value) : value;
    }

    public void setProperty(int ii, int jj, int kk, int lookupType, String name, Dataholder value) throws CacheException {
        if (mOref < 0)
            mState.setCachedObject(ii, jj, value);
        else
            mDB.pending.setProperty(mOref, ii, jj, lookupType, false, null, value);
    }

    public Object getZRef() {
        return Integer.valueOf(mOref);
    }

    public CacheClass getCacheClass() throws CacheException {
        return mDB.getCacheClass(mClassName);
    }

    /** The reference as the server writes it: "oref@class". */
    public String toString() {
        return mOref + "@" + mClassName;
    }
}
