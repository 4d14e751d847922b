/*
 * Reads property values of one cached object, addressed by a node number ii and a position jj
 * within the node, both counted from 1. The data comes from one of two sources, chosen by
 * constructor: a map from node number to Dataholder, or an array of byte rows, each parsed as a
 * list. The unused source stays null, and each method branches on mValueMap. In map mode, jj 0
 * means the whole node value.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Map;

public class ZObjValReader {

    /**
     * Smallest size ZObjectValueRep gives its node-validity array.
     */
    protected static final int MAX_ZOBJVAL_NODE = 6;

    protected byte[][] mZobjval;
    protected Map mValueMap; // either data or map of <Intger, Dataholder> pairs
    protected Oid mOid;

    public ZObjValReader(Map valueMap, Oid oid) {
        mValueMap = valueMap;
        mOid = oid;
    }

    public ZObjValReader(byte[][] zobjval) {
        mZobjval = zobjval;
    }

    /**
     * Node numbers are 1-based: node 1 is row 0, so ii must be at least 1.
     */
    private byte[] getAt(int i) {
        return mZobjval[i - 1];
    }

    /**
     * Returns false when the node or item is absent. In map mode, jj 0 asks whether the node holds
     * a non-null object. Otherwise the list is advanced to item jj and Dataholder.isSwizzled
     * judges it; for example, jj 3 skips two items and tests the third.
     */
    public boolean isSwizzled(int ii, int jj) throws CacheException {
        Object sysList = null;
        if (mValueMap != null) {
            Dataholder currVal = (Dataholder) mValueMap.get(new Integer(ii));
            if (currVal == null) {
                return false;
            } else if (jj <= 0) {
                return !isObjNull(jj, currVal);
            }
            sysList = currVal.getSysList();
        } else {
            if (ii > mZobjval.length) return false;
            sysList = SysListProxy.createSysList(getAt(ii), false, Dataholder.DEFAULT_CONNECTION_INFO);
        }
        try {
            if (SysListProxy.atEnd(sysList)) { // no more prport values in the row
                return false;
            }
            if (jj < 1) return false;
            if (jj > 1) {
                // skip till the property value number jj
                if(!SysListProxy.skip(sysList, jj - 1)) return false;
                if(SysListProxy.atEnd(sysList)) return false;
            }
            return Dataholder.isSwizzled(sysList);
        } catch (SQLException e) {
            throw new SystemError(e, "Bad data in cache for nodes [" + ii + ';' + jj + "]");
        }
    }

    /**
     * In map mode, jj 0 returns the node value itself, which may be null. Otherwise item jj is
     * taken at 0-based index jj-1. A missing node gives null.
     */
    public Dataholder getProperty(int ii, int jj) throws CacheException {
        Object sysList = null;

        if (mValueMap != null) {
            Dataholder currVal = (Dataholder) mValueMap.get(new Integer(ii));
            if (jj <= 0) {
                switch (jj) {
                    case 0:
                        return currVal;
                    default:
                        throw new SystemError("Unsupported jj value: " + jj);
                }
            }

            if (currVal == null) {
                return null;
            }

            sysList = currVal.getSysList();
        } else {
            if (ii > mZobjval.length) return null;
            sysList = SysListProxy.createSysList(getAt(ii), false, Dataholder.DEFAULT_CONNECTION_INFO);
        }

        try {
            Object elem = SysListProxy.getWrappedItem(sysList, jj - 1);
            return new Dataholder(Dataholder.WRAPPED, elem);
        } catch (SQLException e) {
            throw new SystemError(e, "Bad data in cache for nodes [" + ii + ';' + jj + "]");
        }
    }

    /**
     * Only map mode stores anything, and only whole-node values with jj 0; other calls are
     * ignored.
     */
    protected void setCachedObject(int ii, int jj, Dataholder dh) {
        if (mValueMap == null) {
            return;
        }
        if (jj != 0) {
            return;
        }

        mValueMap.put(new Integer(ii), dh);
    }

    public Oid getOid() {
        return mOid;
    }

    protected Map getValueMap() {
        return mValueMap;
    }

    /**
     * Only jj 0 is supported. The listed types, OBJECT and WRAPPED count as null when their oref
     * is 0. PROXY never does, and any other type counts as null when its binary value is null or
     * empty.
     */
    private static final boolean isObjNull(int jj, Dataholder dh) throws CacheException {
        switch (jj) {
            case 0:
                switch (dh.getType()) {
                    case 2:
                    case 4:
                    case 6:
                    case 15:
                    case Dataholder.OBJECT:
                    case Dataholder.WRAPPED:
                        return getOrefFromDataholder(dh) == 0;
                    case Dataholder.PROXY:
                        return false;
                    default:
                        byte[] value = dh.getBinary();
                        return value == null || value.length == 0;
                }
            default:
                throw new SystemError("Unsupported jj value: " + jj);
        }
    }

    /**
     * Takes the number before the first '@', or the whole string: "12@abc" gives 12, "5" gives 5,
     * and null gives 0.
     */
    private static int getOrefFromDataholder(Dataholder dh) throws CacheException {
        String dhval = dh.getString();
        if (dhval == null) return 0;
        int atPos = dhval.indexOf('@');
        if (atPos >= 0) return Integer.parseInt(dhval.substring(0, atPos));
        return Integer.parseInt(dhval);
    }

    public String toString() {
        if (mZobjval != null) {
            return super.toString();
        }
        String oidStr = (mOid != null ? (mOid.toString() + ": ") : "");
        return oidStr + mValueMap.toString();
    }

    /**
     * Compares each node nn with checkObj[nn] by toString, starting at 1. An expected null matches
     * a missing node or one printing "null". The first mismatch throws.
     */
    public void assertEquals(String[] checkObj) {
        for (int nn = 1; nn < checkObj.length; nn++) {
            String val = checkObj[nn];
            Object currval = mValueMap.get(new Integer(nn));
            if (val == null) {
                if (currval == null || currval.toString().equals("null")) {
                    continue;
                }
            } else {
                if (currval != null && val.equals(currval.toString())) {
                    continue;
                }
            }
            throw new IllegalStateException("Assertion Failure: ZobjVal mismatch at node #" + nn + ": " + val + '/' + currval);
        }
    }
}
