package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;

import java.util.AbstractList;

/**
 * A list of data type values of the server (%Collection.ListOfDT), read as a java.util.List.
 * Node 1 of the object holds the elements; element i is its item i + 1.
 */
public class SysListOfDataTypes extends AbstractList {

    protected final CacheObject mInternal;

    public SysListOfDataTypes(CacheObject internal) {
        mInternal = internal;
    }

    public Object get(int index) {
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size());
        try {
            return mInternal.getProperty(1, index + 1, 0, "").getObject(null);
        } catch (CacheException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public int size() {
        try {
            Object elements = mInternal.getProperty(1, 0, 0, "").getSysList();
            return elements == null ? 0 : SysListProxy.size(elements);
        } catch (CacheException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
