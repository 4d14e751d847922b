package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * A method of a class.
 */
public interface CacheMethod {
    String getName();
    String getSignature() throws CacheException;
    String getDeclaration() throws CacheException;
    CacheArgument[] getArgumentTypes() throws CacheException;
}
