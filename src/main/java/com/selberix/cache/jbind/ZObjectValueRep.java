/*
 * Adds per-node validity to ZObjValReader. In map mode, a node is valid while the map holds a
 * non-null value for it, and invalidating removes that value; both steps lock on the map. In array
 * mode, a flag array serves instead.
 */
package com.selberix.cache.jbind;

import com.selberix.objects.Oid;

import java.util.Map;

class ZObjectValueRep extends ZObjValReader {

    private boolean[] mIsNodeValid;

    public ZObjectValueRep(Map valueMap, Oid oid) {
        super(valueMap, oid);
    }

    public ZObjectValueRep(byte[][] zobjval) {
        super(zobjval);
        // Sized to the row count but at least MAX_ZOBJVAL_NODE, with every flag set to true, so
        // three rows give six flags. Nodes are 1-based.
        int maxLength = zobjval.length;
        if (maxLength < MAX_ZOBJVAL_NODE) maxLength = MAX_ZOBJVAL_NODE;
        mIsNodeValid = new boolean[maxLength];
        for (int i = 0; i < mIsNodeValid.length; i++) {
            mIsNodeValid[i] = true;
        }
    }

    public boolean isValidNode(int nodeNumber) {
        if (mValueMap != null) {
            synchronized (mValueMap) {
                return mValueMap.get(new Integer(nodeNumber)) != null;
            }
        } else {
            return mIsNodeValid[nodeNumber - 1];
        }
    }

    public void makeNodeInvalid(int nodeNumber) {
        if (mValueMap != null) {
            synchronized (mValueMap) {
                mValueMap.remove(new Integer(nodeNumber));
            }
        } else {
            mIsNodeValid[nodeNumber - 1] = false;
        }
    }

    public void setOid(Oid oid) {
        mOid = oid;
    }

}
