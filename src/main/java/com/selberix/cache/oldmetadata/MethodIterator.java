/*
 * Turns a method list from the server into JBindCacheMethod objects one at a time. next reads a
 * record's fixed header from a single shared cursor. It then hands that cursor to the
 * JBindCacheMethod constructor, which continues reading from it, so each record starts wherever
 * the previous one left the cursor.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.reflect.CacheModifier;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the method records of a class: name, return type, Java return type, whether it is a
 * class method, argument count, then the argument records that JBindCacheMethod reads.
 */
class MethodIterator implements Iterator {

    private final JBindDatabase mDB;
    private final JBindCacheClass mClass;
    private final Object mSysList;

    MethodIterator(JBindDatabase db, JBindCacheClass cc, byte[] methods) {
        mDB = db;
        mClass = cc;
        // Parsed with the default connection info rather than a particular connection's.
        mSysList = SysListProxy.createSysList(methods, false, Dataholder.DEFAULT_CONNECTION_INFO);
    }

    public boolean hasNext() {
        return !SysListProxy.atEnd(mSysList);
    }

    public Object next() {
        try {
            String name = SysListProxy.getString(mSysList);
            String returnType = SysListProxy.getString(mSysList);
            String javaReturnType = SysListProxy.getString(mSysList);
            boolean classMethod = SysListProxy.getBoolean(mSysList);
            int nArgs = SysListProxy.getInteger(mSysList);
            JBindCacheMethod method = new JBindCacheMethod(mDB, mClass, name, returnType, javaReturnType, nArgs, mSysList);
            // A class method is marked STATIC; other methods keep whatever modifier the
            // constructor gives them.
            if (classMethod)
                method.setModifier(CacheModifier.STATIC);
            return method;
        } catch (SQLException e) {
            // A malformed record surfaces as NoSuchElementException carrying only the message.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
