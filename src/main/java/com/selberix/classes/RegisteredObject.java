package com.selberix.classes;

import com.selberix.cache.CacheObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

/**
 * Base of the Java proxies: the client object in mInternal backs the getters and setters.
 */
public class RegisteredObject extends CacheGeneric implements ObjectHandle {

    protected static String CACHE_CLASS_NAME = "%Library.RegisteredObject";

    protected CacheObject mInternal;

    public RegisteredObject(CacheObject internal) {
        mInternal = internal;
    }

    public CacheObject getProxy() {
        return mInternal;
    }

    /** The reference under which the server holds the object. */
    public int getOref() {
        return ((Integer) mInternal.getZRef()).intValue();
    }

    public CacheClass getCacheClass() throws CacheException {
        return mInternal.getCacheClass();
    }

    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }
}
