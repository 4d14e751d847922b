/*
 * Base for serial-class proxies, naming %Library.SerialObject.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;

/**
 * Base of the proxies of serial classes.
 */
public class SerialObject extends RegisteredObject {

    protected static String CACHE_CLASS_NAME = "%Library.SerialObject";

    public SerialObject(CacheObject internal) {
        super(internal);
    }

    /**
     * Static and hiding the parent's method, so the name depends on the class the call is written
     * against.
     */
    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }
}
