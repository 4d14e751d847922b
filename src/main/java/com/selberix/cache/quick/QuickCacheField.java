/*
 * Wraps one property definition as a field that reads and writes a row object of the light
 * binding. The constructor fixes the field's column, its get and set positions from the owner's
 * table, its element type and its collection, literal and read-only modifiers, so the owner's
 * table metadata has to be set first. get and set then go through the row's property or collection
 * methods with this field, and turn literals to and from the field's Java type.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.metadata.MethodHelper;
import com.selberix.cache.oldmetadata.GeneralCacheDescription;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TypeModifierHelper;

/**
 * A field of the light binding made from a property definition: it reads and writes the
 * column that holds the property, or, kept in a child table, the property's collection.
 */
class QuickCacheField extends GeneralCacheDescription implements ColumnBasedField {

    protected final QuickCacheClassNew mOwner;
    /**
     * The property's index, or -1 when the definition has none.
     */
    private final int mII;
    private final String mCardinality;
    private final SQLColumn mColumn;
    private int mColumnIdxForGet = -1;
    protected int mColumnIdxForSet = -1;
    private String mChildTable;

    /**
     * With hasChildTable the property's values are kept in the child table of the owner's
     * table named after the property.
     */
    QuickCacheField(QuickCacheClassNew owner, JavaPropDef property, boolean hasChildTable) throws CacheException {
        mOwner = owner;
        mDB = owner.mDB;
        mName = property.getName();
        mDefaultValue = "";
        mTypeName = property.getType();
        mJavaTypeName = property.getJavaType();
        mCardinality = property.getCardinality();
        Integer ii = property.getIndex();
        mII = ii == null ? -1 : ii.intValue();
        String collection = property.getCollection();
        // A collection, or a to-many relationship without one, makes the field hold elements of
        // the property's type; array and list each get their own modifier.
        if (collection.length() > 0 || isOneToManyRelationship()) {
            mElementTypeName = mTypeName;
            addTypeModifier(collection.equals("array") ? TypeModifierHelper.ARRAY : collection.equals("list") ? TypeModifierHelper.LIST : 21);
        }
        mColumn = owner.getSQLColumn(property.getSqlFieldName());
        // Without a column both positions stay -1, which keeps the field out of the owner's
        // settable fields.
        if (mColumn != null) {
            mColumnIdxForGet = mColumn.getNumber();
            // Set positions count from zero and get positions are the column number, so column 3
            // gives get 3 and set 2.
            mColumnIdxForSet = mColumn.getNumber() - 1;
        }
        if (MethodHelper.isLiteral(mJavaTypeName))
            addModifier(CacheModifier.LITERAL);
        // A calculated property is never written, so it is marked read-only.
        if (property.getCalculated())
            addModifier(CacheModifier.READONLY);
        if (hasChildTable)
            setChildTable(owner.getFullSQLTableName() + "_" + mName);
    }

    /** A relationship whose other side holds many objects. */
    boolean isOneToManyRelationship() {
        return "many".equals(mCardinality) || "children".equals(mCardinality);
    }

    void setChildTable(String tableName) {
        mChildTable = tableName;
    }

    public String getChildTableName() {
        return mChildTable;
    }

    public boolean isChildTable() {
        return mChildTable != null;
    }

    public SQLColumn getSQLColumn() {
        return mColumn;
    }

    public CacheClass getDeclaringCacheClass() {
        return mOwner;
    }

    public int getII() {
        return mII;
    }

    public int getJJ() {
        return 0;
    }

    public int getKK() {
        return 0;
    }

    public boolean isLiteral(boolean plusArrays) {
        // Depends only on the LITERAL modifier; plusArrays does not change the answer.
        return CacheModifier.isLiteral(getModifiers());
    }

    public int getColumnIndexForGet() throws CacheException {
        return mColumnIdxForGet;
    }

    public int getColumnIndexForSet() throws CacheException {
        return mColumnIdxForSet;
    }

    public ColumnBasedField getChildField(String propName, int indexForGet, int indexForSet) {
        return null;
    }

    public String columnNameForEmbProp(String propName) throws CacheException {
        return null;
    }

    public boolean isEmbeddedSetUp() {
        return false;
    }

    public boolean isEmbedded() {
        return mColumn != null && mColumn.isForEmbeddedObject();
    }

    public int getSerialStorageIndex() {
        return -1;
    }

    private static QuickPersistentObject row(Object obj) throws CacheException {
        // Any object that is not a handle whose proxy is a QuickPersistentObject is refused with a
        // CacheException.
        if (!(obj instanceof ObjectHandle) || !(((ObjectHandle) obj).getProxy() instanceof QuickPersistentObject))
            throw new CacheException("Can not use field value on object of type " + obj.getClass().getName());
        return (QuickPersistentObject) ((ObjectHandle) obj).getProxy();
    }

    /**
     * A literal as the field's Java type, an object as its Java instance, a child-table
     * collection as a List (a list) or Map (an array).
     */
    public Object get(Object obj) throws CacheException {
        QuickPersistentObject row = row(obj);
        // A child-table field reads the row's whole collection instead of a column value.
        if (isChildTable())
            return row.getCollection(this);
        Dataholder value = row.getProperty(this);
        if (isLiteral(false))
            return value.getObject(mJavaTypeName);
        CacheObject o = value.getCacheObject();
        // A missing object stays null instead of giving a Java instance.
        return o == null ? null : o.newJavaInstance(true);
    }

    public void set(Object obj, Object value) throws CacheException {
        QuickPersistentObject row = row(obj);
        // For a child-table field the value replaces the whole collection; any other value is
        // wrapped in a Dataholder and set as the column's property.
        if (isChildTable())
            row.setCollection(this, value);
        else
            row.setProperty(this, Dataholder.create(value), true, true);
    }

    public Object get(int index) throws CacheException {
        throw new UnsupportedOperationException("Method get(int) is not supported in Light mode.");
    }

    public void set(int index, Object value) throws CacheException {
        throw new UnsupportedOperationException("Method set(int) is not supported in Light mode.");
    }
}
