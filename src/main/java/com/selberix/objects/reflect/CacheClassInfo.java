package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * The name and superclasses of a class.
 */
public interface CacheClassInfo {
    String getName();
    CacheClass[] getCacheSuperclasses() throws CacheException;
}
