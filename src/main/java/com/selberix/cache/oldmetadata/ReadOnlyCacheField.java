/*
 * Describes one field of a persistent class as seen through a read-only database connection. The
 * constructor stores the name, the type names, the connection and three integer indexes once; the
 * indexes are final, the default value is an empty string and no modifier bits are set. Values are
 * read through JBindFieldHelper, either from a persistent object or from an ordinal position in a
 * forward-only cursor, and each read passes this field and the stored connection. Both set
 * overloads throw CacheException, so no write ever reaches the connection.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jbind.JBindFieldHelper;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheClassMetadata;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

/**
 * Implementation of CacheField in Read-Only database connection
 */

public class ReadOnlyCacheField extends GeneralCacheDescription implements CacheField {

    /**
     * Value handed back by getII, fixed by the constructor's embeddedIndex argument.
     */
    private final int mEmbeddedIndex;
    /**
     * Value handed back by getJJ, fixed by the constructor's orderIndex argument.
     */
    private final int mOrderIndex;
    /**
     * Value handed back by getKK, fixed by the constructor's storageIndex argument.
     */
    private final int mStorageIndex;

    /**
     * Arguments are stored as given, with no null or range checks; mDB and the name fields are
     * inherited from GeneralCacheDescription.
     */
    public ReadOnlyCacheField(SysDatabase db, String name, String type,
                              String elementType, String javaType, int embeddedIndex,
                              int orderIndex, int storageIndex) {
        mDB = db;
        mName = name;
        // The default value is the empty string rather than null, so callers reading it get "" for
        // every field built here.
        mDefaultValue = "";
        mTypeName = type;
        mElementTypeName = elementType;
        mJavaTypeName = javaType;
        // Zero modifiers means none of the modifier bits are set on a read-only field.
        mModifier = 0;
        mEmbeddedIndex = embeddedIndex;
        mOrderIndex = orderIndex;
        mStorageIndex = storageIndex;
    }

    /**
     * Returns the constructor's embeddedIndex unchanged.
     */
    public int getII() {
        return mEmbeddedIndex;
    }

    /**
     * Returns the constructor's orderIndex unchanged.
     */
    public int getJJ() {
        return mOrderIndex;
    }

    /**
     * Returns the constructor's storageIndex unchanged.
     */
    public int getKK() {
        return mStorageIndex;
    }

    public boolean isChildTable() {
        throw new UnsupportedOperationException (
            "Method isChildTable() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    /**
     * Reads the value of this field from a persistent object.
     *
     * @param obj object of a persistent class.
     * @return the value of the field of this object.
     * @throws CacheException if error occurred.
     */

    public Object get(Object obj) throws CacheException {
        // Passes this field and the stored connection to JBindFieldHelper.get together with the
        // object; a CacheException from the helper propagates unchanged.
        return JBindFieldHelper.get(this, mDB, obj);
    }

    /**
     * Reads the value of this field at the given ordinal position in read-only mode.
     *
     * @param index an ordinal position of this field in a forward-only cursor object.
     * @return the value of the field of this object.
     * @throws CacheException if error occurred.
     */


    public Object get(int index) throws CacheException {
        // Uses the helper's getRO variant, which is keyed by cursor position instead of by object.
        return JBindFieldHelper.getRO(this, mDB, index);
    }

    /**
     * Fields can not be set in read-only mode; always throws.
     *
     * @param index an ordinal position of this field in a forward-only cursor object.
     * @param value new value of the field.
     * @throws CacheException always.
     */


    public void set(int index, Object value) throws CacheException {
        // Throws before touching mDB, so the index and value are never examined.
        throw new CacheException("Can not set property in read-only mode");
    }

    /**
     * Fields can not be set in read-only mode; always throws.
     *
     * @param object Object - persistent object
     * @param value  Object - new value of the field
     */

    public void set(Object object, Object value) throws CacheException {
        // Same refusal as the index-based overload; the object and value are not inspected.
        throw new CacheException("Can not set property in read-only mode");
    }

    public String getChildTableName() {
        throw new UnsupportedOperationException (
            "Method getChildTableName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public SQLColumn getSQLColumn() {
        throw new UnsupportedOperationException (
            "Method getSQLColumn() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String getInverseFieldName() {
        throw new UnsupportedOperationException (
            "Method getInverseFieldName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    @Override
    public boolean isSerial() {
        throw new UnsupportedOperationException (
            "Method isSerial() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String[] getDisplayList() {
        throw new UnsupportedOperationException (
            "Method getDisplayList() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String[] getValueList() {
        throw new UnsupportedOperationException (
            "Method getValueList() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isCalculated() {
        throw new UnsupportedOperationException (
            "Method isCalculated() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isSQLComputed() {
        throw new UnsupportedOperationException (
            "Method isSQLComputed() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean hasGet() {
        throw new UnsupportedOperationException (
            "Method hasGet() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean hasSet() {
        throw new UnsupportedOperationException (
            "Method hasSet() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean hasGetAsMethod() {
        throw new UnsupportedOperationException (
            "Method hasGetAsMethod() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean hasSetAsMethod() {
        throw new UnsupportedOperationException (
            "Method hasSetAsMethod() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean definedGet() {
        throw new UnsupportedOperationException (
            "Method definedGet() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean definedSet() {
        throw new UnsupportedOperationException (
            "Method definedSet() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String getGetAccessorName() {
        throw new UnsupportedOperationException (
            "Method getGetAccessorName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String getDeclaredType() {
        throw new UnsupportedOperationException (
            "Method getDeclaredType() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public String getGetter() {
        throw new UnsupportedOperationException (
            "Method getGetter() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public CacheClass getDeclaringCacheClass() {
        throw new UnsupportedOperationException (
            "Method getDeclaringCacheClass() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isRequired() throws CacheException {
        throw new UnsupportedOperationException (
            "Method isRequired() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isIncludedInBestKey() throws CacheException {
        throw new UnsupportedOperationException (
            "Method isIncludedInBestKey() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public SQLColumn[] getChildTableColumns() throws CacheException {
        throw new UnsupportedOperationException (
            "Method getChildTableColumns()() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public CacheClassMetadata getParentClassMetadata() {
        throw new UnsupportedOperationException (
            "Method getParentClassMetadata() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public TableMetadata getChildTableMetadata() {
        throw new UnsupportedOperationException (
            "Method getChildTableMetadata() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public int getFetchPolicy() throws CacheException {
        // Every read-only field reports fetch policy 0.
        return 0;
    }

    public String getInverseColumnName() throws CacheException {
        throw new UnsupportedOperationException (
            "Method getInverseColumnName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isTransient() {
        throw new UnsupportedOperationException (
            "Method isTransient() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheField");
    }

    public boolean isVersionField()throws CacheException{
       // A read-only field never reports itself as a version field.
       return false;
    }
}
