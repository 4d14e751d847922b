package com.selberix.classes;

import com.selberix.cache.CacheObject;

/**
 * A Java object that stands for an object of the server: it gives the client object behind it.
 */
public interface ObjectHandle {
    CacheObject getProxy();
}
