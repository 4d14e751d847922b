/*
 * Identifies one pending sub-reference value of an object and writes that identity into a list for
 * the server. appendToSysList puts in the oref, then the sub-reference. compareTo sorts keys by
 * oref and then by sub-reference. toString(Dataholder) renders a key with its value for tracing.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;

/**
 * Key of a pending value for a sub-reference of an object; ordered by oref, then sub-reference.
 */
class TmpObjPropertyKey implements Comparable {

    private final int mObjectReference;
    private final String mSubRef;

    TmpObjPropertyKey(int objectReference, String subRef) {
        mObjectReference = objectReference;
        mSubRef = subRef;
    }

    /**
     * Writes the oref as an integer, then the sub-reference as a string; a SQLException becomes a
     * SystemError.
     */
    public void appendToSysList(Object sysList) throws CacheException {
        try {
            SysListProxy.setInteger(sysList, mObjectReference);
            SysListProxy.setString(sysList, mSubRef);
        } catch (SQLException e) {
            throw new SystemError(e, "Error putting data into cache");
        }
    }

    public int getObjectReference() {
        return mObjectReference;
    }

    public int compareTo(Object o) {
        TmpObjPropertyKey k = (TmpObjPropertyKey) o;
        if (mObjectReference != k.mObjectReference)
            return mObjectReference - k.mObjectReference;
        // Reached only when the orefs are equal: (3,"b") against (3,"a") gives a positive result,
        // and a null sub-reference here throws NullPointerException.
        return mSubRef.compareTo(k.mSubRef);
    }

    public String toString(Dataholder value) {
        return "$tmp(" + mObjectReference + ',' + mSubRef + ") <- " + value;
    }
}
