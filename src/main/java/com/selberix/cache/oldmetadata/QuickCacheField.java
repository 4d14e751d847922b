/*
 * Describes one property of a class for the quick database and reads and writes that property's
 * value on live objects. The class, property and storage ids given at construction are handed to
 * the proxy's getProperty and setProperty calls. The element type is worked out lazily, either
 * from a type string or by looking up the element class, and is kept as a type modifier. Child
 * fields of an embedded type sit in an array sized from that type's field list and indexed by each
 * source field's II value. Many reflection queries are not supported and throw
 * UnsupportedOperationException.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.quick.ColumnBasedField;
import com.selberix.cache.quick.QuickDatabase;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheClassMetadata;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;
import com.selberix.objects.reflect.TypeModifierHelper;

import java.sql.Date;
import java.util.Vector;

/**
 * A lightweight CacheField used by the quick database.
 */
class QuickCacheField extends GeneralCacheDescription implements ColumnBasedField
{
    /**
     * Identifiers passed to the proxy property accessors.
     */
    private final int mClassId;
    private final int mPropertyId;
    private final int mStorageId;
    
    /**
     * The column indexes that correspond to this field.
     */    
    private int mColumnIdxForGet;
    /**
     * Both indexes start at -1 in the constructor and keep that value until the setters below
     * change them; a get index of -10 is what isEmbedded reports as embedded.
     */
    private int mColumnIdxForSet;
    
    /**
     * Holds whatever setInvisible last stored and is false until then; nothing else in this class
     * reads or changes it.
     */
    private boolean mInvisible;
    
    
    /**
     * The child table name.
     */
    private String mChildTableName;
    
    /**
     * The inverse property name.
     */
    private String mInverseFieldName;
    
    
    /**
     * Lazily filled cache for isSerial; null means not yet computed, so the type class is looked
     * up at most once per field.
     */
    protected Boolean mSerial = null;
    /**
     * Set by the private setElementType(int), so getElementType skips guessing once a type string
     * or a guess has stored an element type.
     */
    boolean mElementTypeSet = false;
    /*
     * Child fields of this field, indexed by
     * their II value.
     */
    private QuickCacheField[] mEmbeddedFields;
    
    
    /**
     * Fills the inherited description fields directly; the column indexes start at -1 and the
     * element type is left unset, to be derived on first use.
     */
    public QuickCacheField(QuickDatabase db,
                           String name,
                           String typeName,
                           String elementTypeName,
                           String javaTypeName,
                           int classId,
                           int propertyId,
                           int storageId)
    {
        mDB = db;
        mName = name;
        mDefaultValue = "";
        mTypeName = typeName;
        
        // A null type name falls back to %Library.String, so later code such as isSerial and
        // setupChildFieldArray always has a type name to resolve, unless setTypes replaces it.
        if (mTypeName == null)
        {
            mTypeName = "%Library.String";
        }
        
        mElementTypeName = elementTypeName;
        mJavaTypeName = javaTypeName;
        // Starts with no modifiers; type modifiers are added later through setCollectionType and
        // setElementType.
        mModifier = 0x0000;
        
        mClassId = classId;
        mPropertyId = propertyId;
        mStorageId = storageId;
        
        mColumnIdxForGet = -1;
        mColumnIdxForSet = -1;
    }
    
    
    /**
     * Returns the class id given at construction, the same value passed as the first id to
     * getProperty and setProperty.
     */
    public int getII()
    {
        return mClassId;
    }
    
    public int getJJ()
    {
        return mPropertyId;
    }
    
    
    public int getKK()
    {
        return mStorageId;
    }
    
    /**
     * Stores a child field in the slot given by sourceField's II value. Literal fields reject
     * children with SystemError. The slot array is built on the first call from the embedded
     * type's fields.
     */
    protected void addChild(QuickCacheField field, CacheField sourceField)
        throws CacheException
    {
        if (CacheModifier.isLiteral(getModifiers()))
        {
            throw new SystemError( "Can not add child to a literal field: "
                                   + getName() + " -> " + field.getName() );
        }

        if (mEmbeddedFields == null)
        {
            setupChildFieldArray();
        }
        
        // A negative II is skipped without error, so such a child is never stored and
        // getChildField cannot find it.
        int idx = sourceField.getII();
        if (idx >= 0)
            mEmbeddedFields[idx] = field;
    }
    
    /**
     * Only the inverse argument selects the child, used as an index into the array addChild
     * filled. It returns null until a child has been added, and the slot is also null if no child
     * was stored for that index.
     */
    public ColumnBasedField getChildField(String propName,  int inverse, int childColIdx)
    {
        if (mEmbeddedFields == null)
            return null;
        return mEmbeddedFields[inverse];
    }

    /**
     * Resolves this field's type name to a QuickCacheClass and sizes the child array by the
     * largest II among all its fields, so any of those II values is a valid index.
     */
    private void setupChildFieldArray() throws CacheException
    {
        QuickCacheClass embClass = (QuickCacheClass) mDB.getCacheClass(mTypeName);
        Vector fields = embClass.getAllFieldsAsVector();
        int length = fields.size ();
        
        // Starting at 0 keeps the array at least one slot long. For example, fields with II values
        // 0, 3 and 1 give maxUseIdx 3 and an array of length 4.
        int maxUseIdx = 0;
        // size the array by the largest II among the type's fields
        for (int i = 0; i < length; i++)
        {
            CacheField field = (CacheField) fields.get (i);
            int idx = field.getII();
            if (idx > maxUseIdx)
                maxUseIdx = idx;
        }
        mEmbeddedFields = new QuickCacheField[maxUseIdx + 1];
    }
        
        
    protected void setTypes(String typeName,
                            String javaTypeName,
                            String elementTypeName)
    {
        mTypeName = typeName;
        mJavaTypeName = javaTypeName;
        mElementTypeName = elementTypeName;
    }

    
   /**
    * Derives the element type from the element class on first call if neither setter has stored
    * one, then returns the stored value from the superclass.
    */
   public int getElementType() throws CacheException
    {
        if (!mElementTypeSet)
            guessElementType();
        return super.getElementType ();
    }
    
    /**
     * Maps a type string onto the same numeric element types that guessElementType uses. A null or
     * unrecognised string changes nothing and leaves the type to be guessed later.
     */
    public void setElementType(String type) throws CacheException
    {
        if (type == null)
        {
            return;
        }
        
        if ("TYPE_PERSISTENT".equals(type))
        {
            setElementType(4608);
        }
        else if ("DATATYPE".equals(type))
        {
            setElementType(256);
        }
        else if ("TYPE_SERIAL".equals(type))
        {
            setElementType(8704);
        }
    }
    

    public String getChildTableName()
    {
        return mChildTableName;
    }
    
    
    protected void setChildTableName(String childTableName)
    {
        mChildTableName = childTableName;
    }


    public boolean isInvisible()
    {
        return mInvisible;
    }


    /**
     * Resolved once and cached in mSerial. A null type name counts as not serial; otherwise the
     * answer comes from the QuickCacheClass that getType returns.
     */
    public boolean isSerial() throws CacheException
    {
        if (mSerial == null)
        {
            String typeName = getTypeName();
            if (typeName == null)
            {
                mSerial = Boolean.FALSE;
            }
            else
            {
                // The cast assumes getType returns a QuickCacheClass for this database, the same
                // assumption setupChildFieldArray makes.
                QuickCacheClass cls = (QuickCacheClass) getType();
                mSerial = new Boolean(cls.isSerial());
            }
        }
        return mSerial.booleanValue();
    }
    
    
    protected void setInvisible(boolean invisible)
    {
        mInvisible = invisible;
    }


    protected void setCollectionType(int type)
    {
        addTypeModifier(type);
    }
    
    /**
     * Only LIST and ARRAY are accepted, compared case-sensitively, and each adds the matching
     * TypeModifierHelper flag. Null is ignored.
     */
    protected void setCollectionType(String type) throws CacheException
    {

        if (type == null)
        {
            return;
        }
        
        if (type.equals("LIST"))
        {
            addTypeModifier(TypeModifierHelper.LIST);
        }
        else if (type.equals("ARRAY"))
        {
            addTypeModifier(TypeModifierHelper.ARRAY);
        }
        else
        {
            // Any other collection name is a metadata error and aborts with SystemError instead of
            // being ignored.
            throw new SystemError ("Unknown Collection type: " + type);
        }
        
    }


    
    /**
     * Method getColumnIndexForGet.
     */
    public int getColumnIndexForGet()
    {
        return mColumnIdxForGet;
    }
    
    /**
     * Method getColumnIndexForSet.
     */
    public int getColumnIndexForSet()
    {
        return mColumnIdxForSet;
    }

    
    /**
     * -10 is the marker value for an embedded field; the default of -1 reads as not embedded.
     */
    public boolean isEmbedded ()
    {
        return mColumnIdxForGet == -10;
    }
    
    
    /**
     * The serial storage slot shares the set column index, so setColumnIndexForSet also moves
     * where serial data is stored.
     */
    public int getSerialStorageIndex()
    {
        return getColumnIndexForSet ();
    }
    
    
    protected void setColumnIndexForGet(int index)
    {
        mColumnIdxForGet = index;
    }
    
    /**
     * Method setColumnIndexForSet.
     * @param index The column index to set
     */
    protected void setColumnIndexForSet(int index)
    {
        mColumnIdxForSet = index;
    }
    
    
    /**
     * Method getInverseFieldName.
     * @return String
     */
    public String getInverseFieldName()
    {
        return mInverseFieldName;
    }

    
    /**
     * Method setInverseFieldName.
     * @param inverse The inverse field name to set
     */
    protected void setInverseFieldName(String inverse)
    {
        mInverseFieldName = inverse;
    }    

    
    /**
     * @see com.selberix.cache.quick.ColumnBasedField#columnNameForEmbProp(String)
     */
    public String columnNameForEmbProp(String name)
    {
        // A field named Address with embedded property City gives the column name Address_City.
        return getName () + '_' + name;
    }


    /**
     * True once addChild has built the child array, even if no slot has been filled yet.
     */
    public boolean isEmbeddedSetUp()
    {
        return mEmbeddedFields != null;
    }
    
    /**
     * Method get.
     * @param i
     * @return Object
     * @throws CacheException
     */
    public Object get(int i) throws CacheException
    {
        // Indexed access is not supported here; values go through get(Object) and set(Object,
        // Object) with an ObjectHandle instead.
        throw new CacheException("Not supported in this implementation.");
    }


    /**
     * Method set.
     * @param i
     * @param o
     */
    public void set(int i, Object o) throws CacheException
    {
        throw new CacheException("Not supported in this implementation.");
    }


    /**
     * Method get.
     * @param o
     * @return Object
     * @throws CacheException
     */
    public Object get(Object o) throws CacheException
    {
        // The target must be an ObjectHandle because the value is read through its proxy, not by
        // reflection on a plain Java object.
        if (!(o instanceof ObjectHandle))
        {
            throw new CacheException("Can not get field value on object of type "
                                     + o.getClass().getName());
        }

        ObjectHandle handle = (ObjectHandle)o;
        CacheObject obj = handle.getProxy();
        
        // Literal fields are looked up with type 0 and return a converted value; all other fields
        // use type 1 and return a referenced object.
        boolean isLiteral = CacheModifier.isLiteral(getModifiers());
        int lookupType = isLiteral
            ? 0
            : 1;

        Dataholder holder = obj.getProperty(mClassId,
                                            mPropertyId,
                                            lookupType,
                                            mName);
        if (isLiteral)
        {
            // The Java type name tells the holder which Java value to produce for the literal.
            return holder.getObject(mJavaTypeName);
        }
        else
        {
            // A reference with no object behind it gives null instead of a new instance.
            CacheObject value = holder.getCacheObject();
            if (value == null)
            {
                return null;
            }
            else
            {
                return value.newJavaInstance(true);
            }
        }
    }


    /**
     * Method set.
     * @param o
     * @param v
     * @throws CacheException
     */
    public void set(Object o, Object v) throws CacheException
    {
        if (!(o instanceof ObjectHandle))
        {
            throw new CacheException("Can not set field value on object of type "
                                     + o.getClass().getName());
        }

        ObjectHandle handle = (ObjectHandle)o;
        CacheObject obj = handle.getProxy();

        boolean isLiteral = CacheModifier.isLiteral(getModifiers());
        int lookupType = isLiteral
            ? 0
            : 1;

        Dataholder dh = null;
        // For a reference field, a handle value is stored as its proxy. A reference value given in
        // any other form falls through to the checks below.
        if ((lookupType == 1) && (v instanceof ObjectHandle))
        {
            ObjectHandle vh = (ObjectHandle)v;
            dh = new Dataholder(Dataholder.PROXY, vh.getProxy());
        }
        else if (Date.class.getName().endsWith(mJavaTypeName))
        {
            // Dates are first wrapped generically, then repacked as a DATE holder. This branch is
            // taken when the class name java.sql.Date ends with the Java type name, for example
            // java.sql.Date or Date.
            Dataholder d = Dataholder.create(v);
            dh = new Dataholder(Dataholder.DATE,
                                d.getDate());
        } 
        else
        {
            // Every other value is wrapped by Dataholder.create, which picks the holder kind from
            // the value itself.
            dh = Dataholder.create(v);
        }

        // Unlike the read path, a write also passes the storage id.
        obj.setProperty(mClassId,
                        mPropertyId,
                        mStorageId,
                        lookupType,
                        mName,
                        dh);
    }


    /**
     * Method equals.
     * @param o
     * @return boolean
     */
    public boolean equals(Object o)
    {
        // Equality looks only at name and type name, so two fields with these equal match even if
        // their ids or column indexes differ.
        if (!(o instanceof QuickCacheField))
        {
            return false;
        }
        
        QuickCacheField other = (QuickCacheField)o;
        return mName.equals(other.mName)
            && (((mTypeName == null) && (other.mTypeName == null))
                || ((mTypeName != null) && mTypeName.equals(other.mTypeName)));
    }


    /**
     * Method isChildTable.
     * @return boolean
     */
    public boolean isChildTable()
    {
        return mChildTableName != null;
    }


    public SQLColumn getSQLColumn()
    {
        throw new UnsupportedOperationException("Method getSQLColumn() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean isCalculated()
    {
        throw new UnsupportedOperationException("Method isCalculated() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean isSQLComputed()
    {
        throw new UnsupportedOperationException("Method isSQLComputed() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean hasGet()
    {
        throw new UnsupportedOperationException("Method hasGet() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean hasSet()
    {
        throw new UnsupportedOperationException("Method hasSet() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean hasGetAsMethod()
    {
        throw new UnsupportedOperationException("Method hasGetAsMethod() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean hasSetAsMethod()
    {
        throw new UnsupportedOperationException("Method hasSetAsMethod() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean definedGet()
    {
        throw new UnsupportedOperationException("Method definedGet() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean definedSet()
    {
        throw new UnsupportedOperationException("Method definedSet() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public String getGetAccessorName()
    {
        throw new UnsupportedOperationException("Method getGetAccessorName() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public String getDeclaredType()
    {
        throw new UnsupportedOperationException("Method getDeclaredType() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }
    
    public String[] getDisplayList()
    {
        throw new UnsupportedOperationException("Method getDisplayList() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }
    
    public String[] getValueList()
    {
        throw new UnsupportedOperationException("Method getValueList() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }
    
    public SQLColumn[] getChildTableColumns() throws CacheException
    {
        throw new UnsupportedOperationException("Method getChildTableColumns() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public CacheClassMetadata getParentClassMetadata()
    {
        throw new UnsupportedOperationException("Method getParentClassMetadata() { is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public TableMetadata getChildTableMetadata()
    {
        throw new UnsupportedOperationException("Method getChildTableMetadata() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }
    
    /**
     * Always reports fetch policy 0 for this kind of field.
     */
    public int getFetchPolicy() throws CacheException
    {
        return 0;
    }

    /**
     * The inverse column name is the same string as the inverse field name.
     */
    public String getInverseColumnName() throws CacheException
    {
        return mInverseFieldName;
    }

    public String getGetter()
    {
        throw new UnsupportedOperationException("Method getGetter() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean isTransient()
    {
        return false;
    }
    
    public boolean isVersionField() throws CacheException
    {
        return false;
    }
    
    /**
     * Looks up the element class named by getElementTypeName. Persistent is checked before serial,
     * so a class that is both gets 4608, and anything else gets 256.
     */
    private void guessElementType()
        throws CacheException
    {
        if (mElementTypeSet)
            return;
        
        String elementTypeName = getElementTypeName();
        CacheClass elementClass = mDB.getCacheClass(elementTypeName);
        if (elementClass.isPersistent())
        {
            setElementType(4608);
        }
        else if (elementClass.isSerial())
        {
            setElementType(8704);
        }
        else
        {
            setElementType(256);
        }
    }
    

    /**
     * Adds the code as a type modifier and records that an element type is now set, which stops
     * any later guess.
     */
    private void setElementType(int type)
    {
        addTypeModifier(type);
        
        mElementTypeSet = true;
    }

    public CacheClass getDeclaringCacheClass()
    {
        throw new UnsupportedOperationException("Method getDeclaringCacheClass() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean isRequired() throws CacheException
    {
        throw new UnsupportedOperationException("Method isRequired() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheField");
    }

    public boolean isIncludedInBestKey() throws CacheException
    {
        return false;
    }
}
