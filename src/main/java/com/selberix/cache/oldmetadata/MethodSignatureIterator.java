/*
 * Lists the signatures in a method list. Each JBindCacheMethod is built through MethodIterator
 * with no owning class, and its getSignature result is returned; a CacheException from that
 * becomes NoSuchElementException.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheMethod;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Gives the signature of each method record.
 */
class MethodSignatureIterator implements Iterator {

    private final Iterator mMethods;

    MethodSignatureIterator(JBindDatabase db, byte[] methods) {
        mMethods = new MethodIterator(db, null, methods);
    }

    public boolean hasNext() {
        return mMethods.hasNext();
    }

    public Object next() {
        try {
            // Nothing is cached: each call builds a fresh method object from the next record.
            return ((CacheMethod) mMethods.next()).getSignature();
        } catch (CacheException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
