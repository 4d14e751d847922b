package com.selberix.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The values of a unique index of a class. The parts of a key on several properties are given
 * in one value separated by "||", in the order of the index's properties.
 */
public class CandidateKey {

    private final String mClassName;
    private final String mName;
    private final List mValues = new ArrayList();

    public CandidateKey(String className, String name, String value) {
        mClassName = className;
        mName = name;
        if (value != null)
            mValues.addAll(Arrays.asList(value.split("\\|\\|", -1)));
    }

    /** The name of the index. */
    public String getName() {
        return mName;
    }

    public List getValues() {
        return mValues;
    }

    public String toString() {
        return mClassName + ":" + mName + mValues;
    }
}
