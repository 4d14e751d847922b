/*
 * Describes a field backed directly by one SQL column. It takes its name, type, JDBC type, client
 * type and updatability from that column, and computes its read and write column indexes once from
 * the column number and a select index base. Values go through the persistent object behind an
 * ObjectHandle: get pulls a Dataholder from it and converts it to a Java value or a new Java
 * instance, while set wraps the value in a Dataholder and stores it. Type lookups use the stored
 * database, and a missing database or type name yields null rather than an error.
 */
package com.selberix.cache.quick;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.AbstractElementInfoImpl;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;
import com.selberix.objects.reflect.TypeModifierHelper;

import java.sql.Date;

/**
 * Contains field metadata for Quick Cache
 */

public class ColumnOnlyField extends AbstractElementInfoImpl implements ColumnBasedField{

    /**
     * The single column this field describes; every column-derived answer below reads from it.
     */
    SQLColumn mColumn;
    /**
     * Both indexes start at -1 and are overwritten by init during construction.
     */
    private int mColumnIdxForGet = -1;
    private int mColumnIdxForSet = -1;
    private SysDatabase mDB;
    /**
     * Bit set built up by addModifier; it starts empty.
     */
    private int mModifier = 0;

    public ColumnOnlyField(SysDatabase database, SQLColumn column, int selectIndexBase) {
        mColumn = column;
        mDB = database;
        init(selectIndexBase);
    }

    private void init(int selectIndexBase) {
        // For example, column number 7 with select index base 3 gives read index 5 and set index
        // 4. The set index is always one below the read index.
        mColumnIdxForGet = mColumn.getNumber() - selectIndexBase + 1;
        mColumnIdxForSet = mColumnIdxForGet - 1;
        if (mColumn.isElementDatatype()) {
            // Columns of element datatype get modifier bit 16; other columns keep no modifier
            // bits.
            this.addModifier(16);
        }
    }

    protected final void addModifier(int modifier) {
        // The OR keeps bits already set, so repeated calls accumulate and adding the same bit
        // twice changes nothing.
        mModifier |= modifier;
    }

    public ColumnBasedField getChildField(String propName, int indexForGet, int indexForSet) {
        return null;
    }

    public int getColumnIndexForGet() {
        return mColumnIdxForGet;
    }

    public int getColumnIndexForSet() {
        return mColumnIdxForSet;
    }

    public String columnNameForEmbProp(String propName) throws CacheException{
        return null;
    }

    public boolean isEmbeddedSetUp(){
        return false;
    }

    public boolean isEmbedded(){
        return mColumn.isForEmbeddedObject();
    }

    public int getSerialStorageIndex() {
        return -1;
    }

    public int getTypeModifiers() {
        return mColumn.getTypeModifiers();
    }

    public String getName() {
        return mColumn.getFieldName();
    }

    public String getDefaultValueString() {
        return null;
    }

    public Object getDefaultValue() {
        return null;
    }

    public CacheClass getType() throws CacheException {
       // Returns null without a database or a type name instead of throwing; a failure inside
       // getCacheClass still propagates as CacheException.
       if (mDB == null){
         return null;
       }
       String typeName = getTypeName();
       if (typeName == null){
         return null;
       }

       return mDB.getCacheClass(typeName);
    }

    public String getTypeName() {
       return mColumn.getTypeName();
    }

    public String getElementTypeName() {
        return null;
    }

    public String getJavaTypeName() {
       // A CacheException during type lookup is turned into null, so a failed lookup looks the
       // same to callers as a field with no type.
       try {
         CacheClass cls = this.getType();
         if (cls == null) {
           return null;
         }
         return cls.getJavaClassName();
       } catch(CacheException e){
         return null;
       }
    }

    public int getModifiers() {
      return mModifier;
    }

    public String getJavaName() {
        return this.getName();
    }

    public int getClientTypeId() {
        return mColumn.getDataTypeColumn();
    }
    
    public boolean isLiteral(boolean plusArrays) {
        // Whether the field is literal is judged from the column's client type id, with plusArrays
        // passed through to TypeModifierHelper.
        return TypeModifierHelper.isPrimitive(this.getClientTypeId(), plusArrays);
    }
    
    public String getAccessorName() {
        return null;
    }

    public int getJDBCType() {
       return mColumn.getJDBCType();
    }

    public String getRealClass() {
        throw new UnsupportedOperationException (
            "Method getRealClass() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public Object get(Object obj) throws CacheException {
      if (obj instanceof ObjectHandle) {
            // The handle's proxy is cast to QuickPersistentObject, so a handle wrapping any other
            // proxy type fails with ClassCastException.
            QuickPersistentObject baseObj = (QuickPersistentObject) ((ObjectHandle) obj).
                getProxy();
            boolean isLiteral = this.isLiteral();
           Dataholder holder = baseObj.getProperty(this);
           // Literal values are converted to the type named by getJavaTypeName. Object-valued
           // fields return a fresh Java instance of the referenced CacheObject, or null when the
           // holder references none.
           if (isLiteral) {
               return holder.getObject(this.getJavaTypeName());
           } else {
               CacheObject cacheObj = holder.getCacheObject();
              if (cacheObj == null){
                return null;
              }
               return cacheObj.newJavaInstance(true);
           }
        } else {
            throw new CacheException("Can not get field value on object of type " +
                obj.getClass().getName());
        }

    }

    public Object get(int index) throws CacheException {
        throw new UnsupportedOperationException ("Method get(int) is not supported in Light mode.");
    }

    public void set(int index, Object value) throws CacheException {
        throw new UnsupportedOperationException ("Method set(int) is not supported in Light mode.");
    }

    public void set(Object obj, Object val) throws CacheException {
      if (obj instanceof ObjectHandle) {
            QuickPersistentObject baseObj = (QuickPersistentObject) ((ObjectHandle) obj).getProxy();
            Dataholder holder;
           // A non-literal field given another handle stores that handle's proxy in a PROXY
           // holder. Any other value goes through Dataholder.create, including a non-handle given
           // to a non-literal field.
           if (!this.isLiteral() && val instanceof ObjectHandle) {
              holder = new Dataholder(Dataholder.PROXY, ((ObjectHandle) val).getProxy());
           } else {
                // Matches when the Java type name is a suffix of java.sql.Date, for example
                // java.sql.Date or Date. The value is then stored as a date; a field with no
                // Java type keeps the value as given.
                if (this.getJavaTypeName() != null && Date.class.getName().endsWith(this.getJavaTypeName())){
                           holder = new Dataholder(Dataholder.DATE, Dataholder.create(val).getDate());
                } else {
               holder = Dataholder.create(val);
                }
           }
           baseObj.setProperty(this, holder, true, true);
        } else {
            throw new CacheException("Can not set field value on object of type " +
                obj.getClass().getName());
        }
    }

    public int getII(){
        throw new UnsupportedOperationException (
            "Method getII() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public int getJJ(){
        throw new UnsupportedOperationException (
            "Method getJJ() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public int getKK(){
        throw new UnsupportedOperationException (
            "Method getKK() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public boolean isChildTable() {
        return false;
    }

    public String getChildTableName(){
        return null;
    }

    public SQLColumn getSQLColumn(){
        return mColumn;
    }

    public String getInverseFieldName(){
        return null;
    }

    @Override
    public boolean isSerial() throws CacheException{
       // Serial status comes from isElementSerial in the superclass.
       return isElementSerial();
    }

    public String[] getDisplayList(){
        return null;
    }

    public String[] getValueList(){
        return null;
    }

    public boolean isCalculated(){
        // Calculated, SQL-computed and settable all derive from the column's updatability. A
        // non-updateable column gives isCalculated true, isSQLComputed true and hasSet false.
        return isSQLComputed();
    }

    public boolean isSQLComputed(){
       return !mColumn.isUpdateable();
    }

    public boolean hasGet(){
      // Reads are offered for every column, whether or not it is updateable.
      return true;
    }

    public boolean hasSet(){
      return mColumn.isUpdateable();
    }

    public boolean hasGetAsMethod(){
      return false;
    }

    public boolean hasSetAsMethod(){
        return false;
    }

    public boolean definedGet(){
        return false;
    }

    public boolean definedSet(){
        return false;
    }

    public String getGetAccessorName(){
        return null;
    }

    public String getDeclaredType(){
        throw new UnsupportedOperationException (
            "Method getDeclaredType() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public String getGetter(){
        throw new UnsupportedOperationException (
            "Method getGetter() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public boolean isTransient(){
        throw new UnsupportedOperationException (
             "Method isTransient() is not implemented in class class com.selberix.cache.quick.ColumnOnlyField");
    }
    public boolean isVersionField()throws CacheException{
       return false;
    }

    public TableMetadata getChildTableMetadata() {
        return null;
    }

    public int getFetchPolicy() throws CacheException {
        return 0;
    }

    public String getInverseColumnName() throws CacheException {
        throw new UnsupportedOperationException (
            "Method getInverseColumnName() is not implemented in class com.selberix.cache.quick.ColumnOnlyField");
    }

    public CacheClass getDeclaringCacheClass() throws CacheException {
        // The declaring class is whatever class the column reports as containing it.
        return mColumn.getContainingClass();
    }

    public boolean isRequired() throws CacheException {
        return false;
    }

    public boolean isIncludedInBestKey() throws CacheException {
        return false;
    }
                                  

}
