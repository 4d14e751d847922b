/*
 * Walks the same field status list as FieldIterator but returns only each field's name as a
 * String. The constructor wraps the status bytes in a sys list with a fresh ConnectionInfo and
 * asks the database to parse the wrapped status; an SQLException or CacheException from either
 * step becomes an InvalidClassException. next() skips the values that come before the name, reads
 * the name and then skips the values that come after it, so the cursor ends at the next record.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.jdbc.ConnectionInfo;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.InvalidClassException;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class FieldNameIterator implements Iterator
{
    private final Object     		mSysList;
    private boolean			hasElementTypeField;

    FieldNameIterator(byte[] status,  Database myDB) throws InvalidClassException, CacheException
    {
		hasElementTypeField = (((SysDatabase)myDB).getReflectionVersion() >= 2);
        try {
            mSysList = SysListProxy.createSysList(status, false, new ConnectionInfo());
            Object status_item = SysListProxy.getWrappedItem(mSysList);
            Dataholder status_holder = new Dataholder(Dataholder.WRAPPED, status_item);
            try {
                myDB.parseStatus(status_holder);
            }
            catch (CacheException e) {
                String errmsg = e.getMessage();
                int errcode = e.getCode();
                throw new InvalidClassException(myDB, "", "Failed to get fields of class. Error message: " + errmsg, errcode, e);
            }		
        }
        catch (SQLException e) {
            String errmsg = e.getMessage();
            int  errcode = e.getErrorCode();
            // A failure to build the list reports the SQLException's vendor error code, while a
            // parse failure reports the CacheException code.
            throw new InvalidClassException(myDB, "", "Failed to get fields of class. Error message: " + errmsg, errcode, e);
        }
    }

    public boolean hasNext()
    {
        return !SysListProxy.atEnd(mSysList);
    }

    public Object next()
    {
        // This check lets next() at the end of the list throw the Iterator-standard
        // NoSuchElementException.
        if (SysListProxy.atEnd(mSysList)) {
            throw new NoSuchElementException();
        }
        // With reflection version 2 or higher, the front skip is 4 (type name, Java type name,
        // element type, required) and the back skip is 3 (max length, min value, position), so a
        // record has 8 values; without the element type it has 7.
        int skip_in_front = 3;
		if (hasElementTypeField) skip_in_front++;
		int skip_in_back  = 3;
        try {
            final String fieldName;

            SysListProxy.skip(mSysList, skip_in_front);
            fieldName = SysListProxy.getString(mSysList);
            SysListProxy.skip(mSysList, skip_in_back);

            return fieldName;
        }
        catch (SQLException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
