package com.selberix.objects;

import com.selberix.cache.Dataholder;
import com.selberix.objects.reflect.CacheClass;

import java.sql.CallableStatement;
import java.util.Collection;
import java.util.Iterator;

/**
 * A connection to the server's objects: class metadata, class methods, queries and statuses.
 */
public interface Database {

    CacheClass getCacheClass(String className) throws CacheException;

    /**
     * Runs a class method. callmode 1 returns an object, any other value a plain value.
     */
    Dataholder runClassMethod(String className, String methodName, Dataholder[] args, int callmode) throws CacheException;

    /**
     * Runs a class method with arguments passed by reference. passby holds the 1-based positions
     * of those arguments; slot 0 of the result is the return value, slot i the new value of
     * argument passby[i - 1].
     */
    Dataholder[] runClassMethod(String className, String methodName, int[] passby, Dataholder[] args, int callmode) throws CacheException;

    /**
     * Throws CacheServerException when the status is a failure.
     */
    void parseStatus(Dataholder status) throws CacheException;

    void createObjects(String className, Collection objects) throws CacheException;

    void saveObjects(String className, Collection objects) throws CacheException;

    Iterator openByQuery(String className, String whereClause) throws CacheException;

    Iterator openByQuery(String className, String whereClause, Object[] params) throws CacheException;

    CallableStatement prepareCall(String sql) throws CacheException;
}
