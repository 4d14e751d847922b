/*
 * Declares lookups of fields and methods by name, signature or argument classes, type checks
 * against the superclass and other classes, the persistent and serial flags, the SQL table and
 * Java names, and the creation, opening and keying of objects; all but getFullSQLTableName and
 * close may throw CacheException.
 */
package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;

import java.util.Iterator;

/**
 * Metadata of a server class and the Java class bound to it.
 */
public interface CacheClass extends CacheClassInfo {
    CacheField getField(String name) throws CacheException;
    Iterator getFieldNames() throws CacheException;
    CacheMethod[] getMethods() throws CacheException;
    CacheMethod getMethod(String signature) throws CacheException;
    /**
     * Finds a method by name and the class infos of its arguments, instead of a signature string.
     */
    CacheMethod getMethod(String name, CacheClassInfo[] args) throws CacheException;
    Iterator getMethodSignatures() throws CacheException;
    CacheClass getSuperclass() throws CacheException;
    boolean isAssignableFrom(CacheClassInfo clazz) throws CacheException;
    boolean isPersistent() throws CacheException;
    boolean isSerial() throws CacheException;
    String getFullSQLTableName();
    String getJavaClassName() throws CacheException;
    String getJavaPackage() throws CacheException;
    Class getJavaClass() throws CacheException;
    Object newInstance(String id) throws CacheException;
    /**
     * Opens by Id within the extent, or by Oid, which may also carry a serial object's state.
     */
    Object openObject(Id id) throws CacheException;
    Object openObject(Oid oid) throws CacheException;
    Object createClientObject() throws CacheException;
    void verifyClass() throws CacheException;
    CandidateKey createKey(String key) throws CacheException;
    CandidateKey createKey(String key, String value) throws CacheException;
    void close();
}
