/*
 * Extends CacheField with the column positions used to read and write a field's value, plus
 * lookups for embedded-object child fields and their column names.
 */
package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;

/**
 * Contains field metadata for Quick Cache
 */

public interface ColumnBasedField extends CacheField{

    /**
     * The implementations in this package return null when a field has no child fields.
     */
    ColumnBasedField getChildField(String propName, int indexForGet, int indexForSet);
    int getColumnIndexForGet() throws CacheException;
    int getColumnIndexForSet() throws CacheException;
    String columnNameForEmbProp(String propName) throws CacheException;
    boolean isEmbeddedSetUp();
    int getCollectionType() throws CacheException;
    boolean isEmbedded();
    int getSerialStorageIndex();
    
}
