/*
 * Describes a property stored in a separate child table. The constructor builds the base field
 * with false as the third argument and records the set column index. For a one-to-many
 * relationship it then points the field at the element class's full SQL table name.
 */
package com.selberix.cache.quick;

import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

/**
 * Contains field metadata for Quick Cache
 */

class ChildTableField extends QuickCacheField {
    
    ChildTableField(QuickCacheClassNew owner,
            JavaPropDef property,
            int columnIdxForSet) throws CacheException {
        super(owner, property, false);
        initChildTable(columnIdxForSet);
    }

 
    private void initChildTable(int columnIdxForSet) throws CacheException {
        mColumnIdxForSet = columnIdxForSet;
        if (isOneToManyRelationship()) {
            // The element class is looked up by element type name through mDB, so it must be
            // resolvable there when the field is built.
            CacheClass elementClass = mDB.getCacheClass(getElementTypeName());
            setChildTable(elementClass.getFullSQLTableName());
        }
    }

    public ColumnBasedField getChildField(String fieldName, int indexForGet, int indexForSet) {
        return null;
    }

    public String columnNameForEmbProp(String propName) throws CacheException{
        return null;
    }

    public boolean isEmbeddedSetUp(){
        return false;
    }

    @Override
    public int getColumnIndexForGet() throws CacheException {
        // Reports -1 as the read column index, whatever set index initChildTable stored.
        return -1;
    }
    
    
}
