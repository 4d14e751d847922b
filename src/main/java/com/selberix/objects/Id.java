package com.selberix.objects;

/**
 * Id of a persistent object within its extent.
 */
public class Id {

    private final String mId;

    public Id(String id) {
        mId = id;
    }

    public String toString() {
        return mId;
    }
}
