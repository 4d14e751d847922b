/*
 * Holds one column's record exactly as given at construction and answers the SQLColumn queries
 * from those stored values, none of which change afterwards. Type modifiers come from the element
 * type string, and the containing class is looked up through the database by the stored class
 * name.
 */
package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TypeModifierHelper;

/**
 * A column as the server's column record describes it.
 */
class SQLColumnImpl implements SQLColumn {

    private final String mName;
    private final int mNumber;
    private final String mRole;
    private final int mJDBCType;
    private final String mTypeName;
    private final String mFieldName;
    private final String mElementType;
    private final boolean mUpdateable;
    private final boolean mEmbedded;
    private final QuickDatabase mDB;
    private final String mClassName;

    /**
     * Stores each value as given; a null fieldName or elementType is accepted, and the getters
     * supply the fallbacks.
     */
    SQLColumnImpl(QuickDatabase db, String className, int number, String name, String role, int jdbcType,
                  String typeName, String fieldName, String elementType, boolean updateable, boolean embedded) {
        mDB = db;
        mClassName = className;
        mNumber = number;
        mName = name;
        mRole = role;
        mJDBCType = jdbcType;
        mTypeName = typeName;
        mFieldName = fieldName;
        mElementType = elementType;
        mUpdateable = updateable;
        mEmbedded = embedded;
    }

    public String getName() {
        return mName;
    }

    public int getNumber() {
        return mNumber;
    }

    /** "id", "parent", "key" or "". */
    String getRole() {
        return mRole;
    }

    /** The field the column holds, else the column's own name. */
    public String getFieldName() {
        return mFieldName != null ? mFieldName : mName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getJDBCType() {
        return mJDBCType;
    }

    /** The element kind: 4608 a persistent object, 8704 a serial one, 256 a data type. */
    public int getTypeModifiers() {
        // Any other element type gets 256, null and "DATATYPE" included; the comparisons are
        // case-sensitive.
        if ("TYPE_PERSISTENT".equals(mElementType))
            return 4608;
        if ("TYPE_SERIAL".equals(mElementType))
            return 8704;
        return 256;
    }

    public int getDataTypeColumn() {
        // Keeps only the bits of getTypeModifiers() that ELEMENT_MASK selects.
        return getTypeModifiers() & TypeModifierHelper.ELEMENT_MASK;
    }

    public boolean isElementDatatype() {
        // True only for the exact string "DATATYPE"; such a column still gets 256 from
        // getTypeModifiers.
        return "DATATYPE".equals(mElementType);
    }

    public boolean isForEmbeddedObject() {
        return mEmbedded;
    }

    public boolean isUpdateable() {
        return mUpdateable;
    }

    public CacheClass getContainingClass() throws CacheException {
        // Looked up through the database on every call with nothing cached here, so a failed
        // lookup surfaces as CacheException each time.
        return mDB.getCacheClass(mClassName);
    }
}
