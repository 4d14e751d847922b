package com.selberix.objects;

/**
 * Object identity as the server hands it out: the id of a persistent object, or the serialized
 * state of a serial one.
 */
public class Oid {

    private final String mData;

    public Oid(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public String toString() {
        return mData;
    }
}
