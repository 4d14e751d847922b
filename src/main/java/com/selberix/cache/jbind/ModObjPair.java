package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;

/**
 * A pending property value and its lookup type (mod: 0 a literal, 1 an object).
 */
class ModObjPair {
    final int mod;
    final Dataholder val;

    ModObjPair(int mod, Dataholder val) {
        this.mod = mod;
        this.val = val;
    }

    public String toString() {
        return mod + ":" + val;
    }
}
