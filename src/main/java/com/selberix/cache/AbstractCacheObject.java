package com.selberix.cache;

import com.selberix.cache.oldmetadata.AbstractCacheClass;
import com.selberix.objects.CacheException;

/**
 * What the client objects share: the count of the Java instances that hold the object, and the
 * making of such an instance through the object's class.
 */
public abstract class AbstractCacheObject implements CacheObject {

    private int mCount;

    public synchronized void increaseCount() {
        mCount++;
    }

    public synchronized void decreaseCount() {
        mCount--;
    }

    public Object newJavaInstance() throws CacheException {
        return newJavaInstance(false);
    }

    public Object newJavaInstance(boolean ignoreMissingClass) throws CacheException {
        return ((AbstractCacheClass) getCacheClass()).newInstance(this, ignoreMissingClass);
    }
}
