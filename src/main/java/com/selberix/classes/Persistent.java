/*
 * Base for persistent-class proxies, naming %Library.Persistent.
 */
package com.selberix.classes;

import com.selberix.cache.CacheObject;

/**
 * Base of the proxies of persistent classes.
 */
public class Persistent extends RegisteredObject {

    protected static String CACHE_CLASS_NAME = "%Library.Persistent";

    public Persistent(CacheObject internal) {
        super(internal);
    }

    /**
     * Static, so it hides the parent's method: a call written against RegisteredObject gets that
     * class's name.
     */
    public static String getCacheClassName() {
        return CACHE_CLASS_NAME;
    }
}
