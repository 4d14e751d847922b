package com.selberix.cache.oldmetadata;

import com.selberix.cache.quick.QuickDatabase;
import com.selberix.cache.quick.TableBasedClass;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheField;

/**
 * <h1>Purpose</h1><br>
 * <br>
 * Creates CacheClass and CacheField objects
 * for the com.selberix.cache.oldmetadata package.
 * The methods are static.
 */

public class QuickCacheClassFactory
{

	/** Create a CacheClass based on the Cache class with the given name. */
	public static TableBasedClass createQuickCacheClass(QuickDatabase db, String name) throws CacheException
	{
		return new QuickCacheClass(db, name);
	}
	
	/** Create a CacheClass based on table with the given name, without giving its actual cache class name. */
	public static TableBasedClass createQuickCacheClassByTable(QuickDatabase db, String tableName) throws CacheException
	{
		// The table name is turned back into a class name. The constructor then derives the table
		// name from that class name again.
		String className = QuickCacheClass.tableName2className(tableName);
		return new QuickCacheClass(db, className);
	}

	/** Create a CacheClass based on table with the given name. */
	public static TableBasedClass createQuickCacheClass(QuickDatabase db, String name, String tableName, int collType) throws CacheException
	{
		// Only a positive collection type is accepted. Zero or a negative value throws
		// SystemError.
		if (collType > 0)
			return new QuickCacheClass(db, name, tableName, collType);
		throw new SystemError("Collection type can not be 0");
	}

	/**
	 * Create a ColumnBasedField.
	 */
    public static CacheField createCacheField(QuickDatabase db, String name, String typeName, String elementTypeName, String javaTypeName,
            int ii, int jj, int kk)
    {
        return new QuickCacheField(db, name, typeName, elementTypeName, javaTypeName, ii, jj, kk);
    }
}
