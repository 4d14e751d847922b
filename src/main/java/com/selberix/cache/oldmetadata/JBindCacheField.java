/*
 * Describes a field of a JBindDatabase class whose get and set calls are passed, with this field
 * and the database, to JBindFieldHelper. The object can be addressed either by an integer
 * reference or by an object value. The constructor hands all the names and indices to
 * ReadOnlyCacheField.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.cache.jbind.JBindFieldHelper;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;

public class JBindCacheField extends ReadOnlyCacheField implements CacheField
{
    public JBindCacheField(JBindDatabase db, String name, String typeName, String elementType, 
						   String javaType, int embeddedIndex, int orderIndex, int storageIndex) {
		super(db, name, typeName, elementType, javaType, embeddedIndex, orderIndex, storageIndex);
    }

    public Object get(int oref) throws CacheException {
		// Reads go through the helper's getRW, so values are read with the same field description
		// that set uses to write.
		return JBindFieldHelper.getRW(this,mDB,oref);
    }

    public void set(int oref, Object newValue) throws CacheException {
		JBindFieldHelper.set(this, mDB, oref, newValue);
    }

    public void set(Object ostr, Object newValue) throws CacheException {
		JBindFieldHelper.set(this, mDB, ostr, newValue);
    }

    public boolean isRequired() throws CacheException {
		throw new UnsupportedOperationException("Method isRequired() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheField"); }
    /**
     * Both answers are constants: the field is never in the best key, and its fetch policy is 0.
     */
    public boolean  isIncludedInBestKey() throws CacheException { return false; }
    public int getFetchPolicy() throws CacheException { return 0;}

	public String getInverseColumnName() throws CacheException {
		throw new UnsupportedOperationException("Method getInverseColumnName() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheField"); }

}
