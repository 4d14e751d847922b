package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Logger;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

// class used to keep property modifications
// until db opearion is invoked.
class UnsetProperties {
    /**
     * TreeMaps keep keys sorted, so properties are written to the set list ordered by oref, then
     * ii, then jj.
     */
    private Map mPrimProperties = new TreeMap();
    // all selial property values will go into this map
    private Map mObjProperties = new TreeMap();
    // values to be copied into temp structures
    private Map mTmpObjProperties = new TreeMap();

    public UnsetProperties() {
    }

    /**
     * A later set for the same key replaces the earlier one. A sub-reference value goes into both
     * object maps, and the temp map is keyed by oref and subRef.
     */
    public synchronized void setProperty(int oref, int ii, int jj, int mod, boolean isSubref, String subRef, Dataholder val) throws CacheException {
        if (isSubref) {
            mObjProperties.put(new ZObjectValueKey(oref, ii, jj), new ModObjPair(mod, val));
            mTmpObjProperties.put(new TmpObjPropertyKey(oref, subRef), val);
        } else {
            mPrimProperties.put(new ZObjectValueKey(oref, ii, jj), new ModObjPair(mod, val));
        }
    }

    public synchronized boolean find(int oref, int ii, int jj, boolean objProperty) {
        if (objProperty) {
            return mObjProperties.containsKey(new ZObjectValueKey(oref, ii, jj));
        } else {
            return mPrimProperties.containsKey(new ZObjectValueKey(oref, ii, jj));
        }
    }

    /**
     * Throws rather than returning null when the key is absent or was set with a null value.
     */
    public synchronized Dataholder getProperty(int oref, int ii, int jj, boolean isSubref) throws CacheException {
        ModObjPair theRes = (ModObjPair) (isSubref ? mObjProperties : mPrimProperties).get(new ZObjectValueKey(oref, ii, jj));
        if (theRes == null || theRes.val == null) {
            throw new CacheException("Property not found: oref=" + oref + ", ii=" + ii + ", jj=" + jj);
        }
        return theRes.val;
    }

    /**
     * Writes the primitive count, then key, mod and value for each entry, then the count of the
     * temp entries and the temp entries. Pending changes are cleared only when writing succeeds.
     */
    public synchronized void makeSetZList(Object buff, CacheIface listener) throws CacheException {
        try {
            SysListProxy.setInteger(buff, mPrimProperties.size());
            for (Iterator cps = mPrimProperties.entrySet().iterator(); cps.hasNext();) {
                Map.Entry cp = (Map.Entry) cps.next();
                ZObjectValueKey key = (ZObjectValueKey) cp.getKey();
                key.appendToSysList(buff);
                ModObjPair pair = (ModObjPair) cp.getValue();
                SysListProxy.setInteger(buff, pair.mod);
                pair.val.stuff(buff);
                if (Logger.getDebugCache()) {
                    Logger.out.println("Setting prim: " + key + " <- " + pair);
                }
                // With listener null no one is notified. Notification is per entry, so one oref can be
                // notified several times.
                if (listener != null) {
                    listener.notifyModified(key.getObjectReference());
                }
            }
            SysListProxy.setInteger(buff, mTmpObjProperties.size());
            for (Iterator cps = mTmpObjProperties.entrySet().iterator(); cps.hasNext();) {
                Map.Entry cp = (Map.Entry) cps.next();
                TmpObjPropertyKey key = (TmpObjPropertyKey) cp.getKey();
                key.appendToSysList(buff);
                Dataholder dh = (Dataholder) cp.getValue();
                dh.stuff(buff);
                if (Logger.getDebugCache()) {
                    Logger.out.println("Setting obj: " + key.toString(dh));
                }
                if (listener != null) {
                    listener.notifyModified(key.getObjectReference());
                }
            }
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to get property from local cache");
        }
        clear();
    }

    protected synchronized void clear() {
        mPrimProperties.clear();
        mObjProperties.clear();
        mTmpObjProperties.clear();
    }

}
