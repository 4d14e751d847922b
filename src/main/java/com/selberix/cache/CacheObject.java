package com.selberix.cache;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

/**
 * The client side of an object: its property state and the Java instance that wraps it.
 * Properties are addressed by ii (node), jj (element of the node's list, 0 for the whole node)
 * and kk (column); lookupType 0 reads or writes a literal, 1 an object.
 */
public interface CacheObject {

    Dataholder getProperty(int ii, int jj, int lookupType, String name) throws CacheException;

    void setProperty(int ii, int jj, int kk, int lookupType, String name, Dataholder value) throws CacheException;

    /** The reference under which the server holds the object. */
    Object getZRef();

    CacheClass getCacheClass() throws CacheException;

    Object newJavaInstance() throws CacheException;

    /**
     * With ignoreMissingClass set, a class without a Java binding gets the default proxy class.
     */
    Object newJavaInstance(boolean ignoreMissingClass) throws CacheException;
}
