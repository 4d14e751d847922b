/*
 * Describes a field holding an embedded object and keeps a table of the embedded class's fields,
 * indexed by their getII value. The constructor sizes that table from the embedded class and
 * addChild fills its slots. getChildField looks fields up by slot, and columnNameForEmbProp looks
 * them up by name to reach their SQL column names.
 */
package com.selberix.cache.quick;

import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;

import java.util.List;

/**
 * Contains field metadata for Quick Cache
 */

class FieldForEmeddedObj extends QuickCacheField {

    private QuickCacheField[] mEmbeddedFields;

    FieldForEmeddedObj(QuickCacheClassNew owner,
                      JavaPropDef property,
                      boolean hasChildTable) throws CacheException {
        super(owner, property, hasChildTable);
        initEmb();
    }


    private void initEmb() throws CacheException{
        setupChildFieldArray();
    }

   protected void addChild(QuickCacheField field) throws CacheException{
         int ii = field.getII();
       // Fields with a negative getII are not stored at all.
       if (ii>=0) mEmbeddedFields[ii] = field;
   }
    public ColumnBasedField getChildField(String propName, int indexForGet, int indexForSet) {
        if (mEmbeddedFields == null) return null;
        if (indexForGet < 0) return null;
        // The slot is chosen by indexForGet alone and propName is ignored; a slot never filled by
        // addChild returns null.
        return mEmbeddedFields[indexForGet];
    }


    // sizes the child array to hold the largest getII() of the embedded class's fields
    private void setupChildFieldArray() throws CacheException{
   
       // The embedded class is looked up by this field's type name and must be a
       // QuickCacheClassNew, or the cast fails.
       QuickCacheClassNew embeddedClass = (QuickCacheClassNew) mDB.getCacheClass(mTypeName);
       List allFields = embeddedClass.getAllFieldsAsList();
       int size = allFields.size();
       int maxII = 0;
       for (int i=0; i<size; i++){
         int ii = ((CacheField)allFields.get(i)).getII();
         if (ii > maxII) maxII = ii;
       }
       // For example, getII values 0, 2 and 5 give an array of length 6; if no field has a
       // positive getII, the length is 1.
       mEmbeddedFields = new QuickCacheField[maxII+1];
    }

    public String columnNameForEmbProp(String propName) throws CacheException {
        // Throws unless this field's own column is flagged for an embedded object, before any slot
        // is examined.
        if (!this.getSQLColumn().isForEmbeddedObject()) {
            throw new CacheException("Field " + getName() + " in class " + this.getDeclaringCacheClass().getName()
                    + " is not for an embedded object");
        }
       if (mEmbeddedFields == null) return null;
       // This is a linear scan over the filled slots; the first name match wins, and null is
       // returned when none matches.
       for (int i=0; i<mEmbeddedFields.length; i++){
         if (mEmbeddedFields[i]!=null) {
           if (propName.equals(mEmbeddedFields[i].getName())){
               return mEmbeddedFields[i].getSQLColumn().getName();
             }
         }
       }
       return null;
    }

    public boolean isEmbeddedSetUp() {
        return mEmbeddedFields != null;
    }
}
