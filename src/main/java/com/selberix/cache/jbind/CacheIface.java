package com.selberix.cache.jbind;

/**
 * Told of each object whose properties a request is about to send to the server.
 */
interface CacheIface {
    void notifyModified(int oref);
}
