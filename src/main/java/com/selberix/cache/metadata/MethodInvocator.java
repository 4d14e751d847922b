package com.selberix.cache.metadata;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

/**
 * Runs a method on the server once MethodHelper has turned the Java arguments into values.
 */
public interface MethodInvocator {

    /** The database the method runs in. */
    Database getDatabase();

    /**
     * Runs methodName of className on the object oref. passby holds the 1-based positions of
     * the arguments passed by reference; slot 0 of the result is the return value, slot i the new
     * value of argument passby[i - 1]. callmode 1 returns an object.
     */
    Dataholder[] runMethodLow(int oref, String className, String methodName, int[] passby, Dataholder[] args, int callmode)
        throws CacheException;
}
