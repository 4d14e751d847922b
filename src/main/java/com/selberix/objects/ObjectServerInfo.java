/*
 * Holds the major and minor version numbers of the server's object layer, fixed at construction
 * and read back unchanged.
 */
package com.selberix.objects;

/**
 * Version of the server's object layer.
 */
public class ObjectServerInfo {

    private final int mMajor;
    private final int mMinor;

    public ObjectServerInfo(int major, int minor) {
        mMajor = major;
        mMinor = minor;
    }

    public int getMajorObjectVersion() {
        return mMajor;
    }

    public int getMinorObjectVersion() {
        return mMinor;
    }
}
