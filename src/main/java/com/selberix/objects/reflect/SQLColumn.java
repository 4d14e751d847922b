package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * A column of a class's SQL table and the field it holds.
 */
public interface SQLColumn {
    String getName();
    /** 1-based position of the column in its table. */
    int getNumber();
    String getFieldName();
    String getTypeName();
    int getJDBCType();
    int getTypeModifiers();
    /** Client type of the value, as TypeModifierHelper.isPrimitive reads it. */
    int getDataTypeColumn();
    boolean isElementDatatype();
    boolean isForEmbeddedObject();
    boolean isUpdateable();
    CacheClass getContainingClass() throws CacheException;
}
