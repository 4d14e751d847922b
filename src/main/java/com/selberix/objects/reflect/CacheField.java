package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * A property of a class, addressed in the object's state by ii, jj and kk.
 */
public interface CacheField extends CacheElementInfo {
    int getII();
    int getJJ();
    int getKK();
    Object get(Object object) throws CacheException;
    void set(Object object, Object value) throws CacheException;
    Object get(int index) throws CacheException;
    void set(int index, Object value) throws CacheException;
}
