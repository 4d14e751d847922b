/*
 * Describes one server method: its name, its signature and declaration text, and its arguments as
 * an array or an iterator. It says whether the method is a class method, and calls it on a
 * registered object or on an oref.
 */
package com.selberix.objects.reflect;

import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;

import java.util.Iterator;

/**
 * A method of a class.
 */
public interface CacheMethod {
    String getName();
    String getSignature() throws CacheException;
    String getDeclaration() throws CacheException;
    CacheArgument[] getArgumentTypes() throws CacheException;
    Iterator getArgumentIterator() throws CacheException;
    boolean isClassMethod();
    Object invoke(RegisteredObject obj, Object[] args) throws CacheException;
    Object invoke(int oref, Object[] args) throws CacheException;
}
