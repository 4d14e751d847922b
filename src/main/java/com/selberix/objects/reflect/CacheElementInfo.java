package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * Name, type and modifiers of a field or argument.
 */
public interface CacheElementInfo {
    String getName();
    String getTypeName();
    String getJavaTypeName();
    String getElementTypeName();
    CacheClass getType() throws CacheException;
    int getModifiers();
    int getTypeModifiers();
    boolean isReadOnly();
}
