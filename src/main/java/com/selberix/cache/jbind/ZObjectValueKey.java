/*
 * Key for one pending property value, made of an oref, a node ii and a position jj. It sorts by
 * oref, then ii, then jj, so a TreeMap keyed by it lists values grouped per object in node order.
 * The key can also write itself into a list.
 */
package com.selberix.cache.jbind;

import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;

import java.sql.SQLException;

class ZObjectValueKey implements Comparable {

    private int mObjectReference;
    private int mII;
    private int mJJ;

    public ZObjectValueKey(int objectReference, int ii, int jj) {
        mObjectReference = objectReference;
        mII = ii;
        mJJ = jj;
    }

    public void appendToSysList(Object sysList) throws CacheException {
        try {
            // The oref is written only when it is not negative, so a negative oref yields two
            // integers instead of three.
            if (mObjectReference >= 0) {
                SysListProxy.setInteger(sysList, mObjectReference);
            }
            SysListProxy.setInteger(sysList, mII);
            SysListProxy.setInteger(sysList, mJJ);
        } catch (SQLException e) {
            throw new SystemError(e, "Error putting data into cache");
        }
    }

    public int compareTo(Object o) {
        int cmp = mObjectReference - ((ZObjectValueKey) o).mObjectReference;
        if (cmp != 0) return cmp;
        cmp = mII - ((ZObjectValueKey) o).mII;
        if (cmp != 0) return cmp;
        return mJJ - ((ZObjectValueKey) o).mJJ;
    }

    public boolean equals(Object o) {
        return mObjectReference == ((ZObjectValueKey) o).mObjectReference && mII == ((ZObjectValueKey) o).mII && mJJ == ((ZObjectValueKey) o).mJJ;
    }

    public int getObjectReference() {
        return mObjectReference;
    }

    public String toString() {
        return "$zovjval(" + mObjectReference + ',' + mII + ',' + mJJ + ')';
    }

}
