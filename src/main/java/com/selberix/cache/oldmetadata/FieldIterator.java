/*
 * Turns a serialized status list into CacheField objects, one per call to next(). The constructor
 * wraps the status bytes in a sys list using the database's connection info and hands the wrapped
 * item to the database's parseStatus. After that, next() reads one field record at a time in a
 * fixed order: type name, Java type name, an element type when the reflection version is 2 or
 * higher, required flag, field name, max length, min value and position. The reads go by position,
 * so the record layout must match this order exactly.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FieldIterator implements Iterator
{
    private final SysDatabase		mDB;
    private final Object			mSysList;
    /**
     * This is true when the database reflection version is 2 or higher; each record then has one
     * extra string, the element type, after the Java type name.
     */
    private boolean			hasElementTypeField;

    public FieldIterator(SysDatabase db, byte[] status) throws com.selberix.objects.InvalidClassException, CacheException
    {
        hasElementTypeField = db.getReflectionVersion() >= 2;

        mDB = db;
        Dataholder status_holder;

        try {
            mSysList = SysListProxy.createSysList(status, mDB.getConnectionInfo());
            Object status_item = SysListProxy.getWrappedItem(mSysList);
            status_holder = new Dataholder(Dataholder.WRAPPED, status_item);
        }
        catch (SQLException e) {
            throw new SystemError(e, "Failed to get status");
        }

        try {
            mDB.parseStatus(status_holder);
        }
        catch (CacheException e) {
            String errmsg = e.getMessage();
            int errcode = e.getCode();

            // A parse failure is turned into an InvalidClassException that keeps the original
            // message, code and cause.
            throw new InvalidClassException(mDB, "", "Failed to get fields of class. . Error message " + errmsg, errcode, e);
        }
    }

    public boolean hasNext()
    {
        return !SysListProxy.atEnd(mSysList);
    }

    public Object next()
    {
        try {
            // Each call consumes exactly one whole record, so a read that is skipped or out of
            // order shifts every field that follows.
            String typeName = SysListProxy.getString(mSysList);
            String javaTypeName = SysListProxy.getString(mSysList);
            String elementType = null;
            if (hasElementTypeField) {
                elementType = SysListProxy.getString(mSysList);
            }
            boolean required = SysListProxy.getBoolean(mSysList);
            String fieldName = SysListProxy.getString(mSysList);
            int maxlen = SysListProxy.getInteger(mSysList);
            int minval = SysListProxy.getInteger(mSysList);
            int position = SysListProxy.getInteger(mSysList);

            final CacheField newField =
                mDB.createCacheField(fieldName, typeName, elementType,
                                     javaTypeName, maxlen, minval, position);
            // required
            if (required)
                ((GeneralCacheDescription)newField).addModifier(16);
            // variable size
            if (maxlen == -1)
                ((GeneralCacheDescription)newField).addModifier(64);
            return newField;
        }
        catch (SQLException e) {
            // Iterator.next cannot throw checked exceptions, so a read failure surfaces as
            // NoSuchElementException.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
