package com.selberix.cache.oldmetadata;

import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.cache.jdbcutil.SQLReservedWords;
import com.selberix.cache.quick.ColumnBasedField;
import com.selberix.cache.quick.QuickDatabase;
import com.selberix.cache.quick.TableBasedClass;
import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheForeignKeyInfo;
import com.selberix.objects.reflect.CacheIndexInfo;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TypeModifierHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

class QuickCacheClass extends JDBCCacheClass implements TableBasedClass {

	private QuickCacheField[]	mFields;					//public fields
	private QuickCacheField[]	mFieldsByIndex;				// all fields (indexed by ii)
	private Map					mFieldMap;					//all fields
    private QuickCacheField[] mAllFields = null;
	private JDBCAdapter.TableInfo	mFieldIndices;
	QuickDatabase		mDB;
	//	If the class is not in a collection, then mNumberOfColumnsForSet == mNumberOfColumnsForGet
	//	If the class is in a collection, then mNumberOfColumnsForSet == mNumberOfColumnsForGet - 1
	//	This is because INSERT and UPDATE statements should not try to set the parent field.
	private int					mNumberOfColumnsForSet;
	//	mNumberOfColumnsForGet == number of table columns
	private int					mNumberOfColumnsForGet;
	//	The # of fields cached in the current object.
	//	mNumberOfCachedElements includes all fields in the SELECT statement for the class table **and** any additional
	//	fields that were not obtained by the SELECT but their existence was detected in some other way (e.g.,
	//	detecting a relationship by querying the Db).
	private int					mNumberOfCachedElements;

	//	select <mColumnsSQL> from <tablename>
	private String				mColumnsSQL			= null;
	private QuickCacheField	mIdField			= null;
	private QuickCacheField	mParentField		= null;
	private QuickCacheField	mXClassField		= null;
	private boolean				mHasSerialStorage	= false;

	QuickCacheClass(QuickDatabase db, String className) throws CacheException {
		this(db, className, className2tableName(className), 0);
	}

	QuickCacheClass(QuickDatabase db, String className, String tableName, int collectionType)
			throws CacheException {
		super(className, db.getAdapter(), db);
		boolean isList = collectionType > 0;
		mDB = db;
		mDB.registerClass(this);

		// first, determine if the class we're attempting to instantiate is actually persistent
		// (table-based) or if it's a serial class, whose state is obtained separately
		String ct = mDB.getClassType(tableName2className(className));
		// Type null, a collection table or a persistent class reads table columns. A serial class
		// reads its serial state. Any other type leaves mFieldIndices null here.
		if (ct == null || isList || ct.equals("persistent")) {
			//	Get the mapping of ResultSet column names to positions.
			mFieldIndices = mDB.getTableColumnNumbers(tableName, !isList);
			// Only a class whose type is known and is not a collection table is marked persistent.
			if (ct != null && !isList)
				mPersistent = Boolean.TRUE;
		} else if (ct.equals("serial")) {
			mFieldIndices = mDB.getSerialState(tableName2className(className));
			if (mFieldIndices != null) {
				mSerial = Boolean.TRUE;
				mHasSerialStorage = true;
			}
		}
		// An empty table info lets the loops and getSQL below run with zero columns instead of
		// null.
		if (mFieldIndices == null)
			mFieldIndices = QuickDatabase.getEmptyTableInfo();

		//	Get the SQL String needed to obtain all object fields.
		mColumnsSQL = mFieldIndices.getSQL();

		mNumberOfColumnsForGet = mFieldIndices.getColumnCount();
		mFieldMap = new TreeMap();
		// Own fields come first, then inherited ones. The TreeMap keeps them ordered by name.
		Vector fields = getAllFieldsAsVector();
		for (Iterator it = fields.iterator(); it.hasNext();) {
			QuickCacheField f = (QuickCacheField) it.next();
			String n = f.getName();
			mFieldMap.put(n, f);
		}
		// now loop on fields in the obtained select (= table column list)
		// and assign the processed field's names to corresponding table column numbers
		for (Iterator it = mFieldIndices.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String n = (String) e.getKey();
			// In a collection table, everything up to the last underscore is dropped. Column "A_B"
			// matches field "B".
			if (isList) {
				int i = n.lastIndexOf('_');
				if (i >= 0)
					n = n.substring(i + 1);
			}
			JDBCAdapter.TableColumnInfo columnInfo = (JDBCAdapter.TableColumnInfo) e.getValue();
			QuickCacheField f = (QuickCacheField) mFieldMap.get(n);
			// A column with no matching field gets an invisible placeholder, so every column maps
			// to a field.
			if (f == null) {
				f = new QuickCacheField(mDB, n, null, null, null, 0, 0, 0);
				f.setInvisible(true);
				mFieldMap.put(n, f);
			}
			// Get positions shift down one for any collection table and one more for list
			// collections. In a list table, column 3 becomes 2 and then 1.
			int indexForGet = columnInfo.columnForGet;
			if (isList)
				indexForGet--;
			if (TypeModifierHelper.isList(collectionType))
				indexForGet--;
			// The field that lands at get position 1 is remembered as the parent. getParentField
			// returns it only when isChild is true.
			if (indexForGet == 1)
				mParentField = f;
			f.setColumnIndexForGet(indexForGet);
			f.setColumnIndexForSet(columnInfo.columnForSet);
			f.setCollectionType(columnInfo.collectionType);
			if (columnInfo.referenceClass != null && columnInfo.elementType == null)
				f.setElementTypeObject();
			f.setElementType(columnInfo.elementType);
			if (mIdField == null && n.equalsIgnoreCase("ID"))
				mIdField = f;
			if (mXClassField == null && n.equalsIgnoreCase("x__classname"))
				mXClassField = f;

	        String tn = f.getTypeName();
	        if (tn == null)
	            continue;
	        // Stream fields take collection type 32 or 64. Any other type name containing "Stream"
	        // stops construction with SystemError.
	        if (f.getCollectionType() == 0 && tn.indexOf("Stream") >= 0)
	        {
    			if (tn.indexOf("BinaryStream") >= 0)
    	            f.setCollectionType(32);	// binary stream
    			else if (tn.indexOf("CharacterStream") >= 0)
    	            f.setCollectionType(64);	// character stream
    			else
    				throw new SystemError("Unknown Stream Type: " + tn);
	        }
		}

		// Cached elements start at the column count. Fields found through other tables are
		// appended after it.
		mNumberOfColumnsForSet = mFieldIndices.size();
		mNumberOfCachedElements = mNumberOfColumnsForSet;
		for (Iterator it = fields.iterator(); it.hasNext();) {
			QuickCacheField f = (QuickCacheField) it.next();
			String n = f.getName();
			// Fields that exist but are not cached should have their column
			//	index for set set to -1 at constructors. That said, we don't need to check if
			//	these fields already have an index for set.
			if (f.getColumnIndexForSet() >= 0)
				continue;
			// The child table name is the class table name plus '_' plus the field name.
			String childTableName = className2tableName(mTypeName) + '_' + n;
			JDBCAdapter.TableInfo ti = mDB.getTableColumnNumbers(childTableName, false);
			// With no child table, only relationship object fields go on. Other fields keep no set
			// index and stay uncached.
			if (ti.size() == 0)
			{
				String tn = f.getTypeName();
				if ("%Collection.RelationshipObject".equals(tn)
					|| "%Library.RelationshipObject".equals(tn))
				{
					//	check if tablename is correct
					String cn = f.getElementTypeName();
					if (cn == null)
						throw new CacheException("Element type is not available for Relationship field " + getName() + "." + f.getName());
					childTableName = className2tableName(cn);
					ti = mDB.getTableColumnNumbers(childTableName, true);
					if (ti.size() == 0)
						throw new CacheException("Child table info is not available for Relationship field " + childTableName);
					// A child table gives collection type 19. Otherwise it is a plain relationship
					// (21), which must name an inverse field.
					if (ti.isChild()) {
						f.setCollectionType(19);	// child table
					} else {
						// not in another table, it's RELATIONSHIP
						f.setCollectionType(21);	// relationship
						String inverse = mDB.getInverseRelated(getName(), n);
						if (inverse == null || inverse.length() == 0)
							throw new CacheException("Can not determine Inverse  for relationship " + n + " in class " + getName());
						f.setInverseFieldName(inverse);
					}
				}
				else
					continue;
			}
			f.setChildTableName(childTableName);
			// Extra fields take consecutive set positions after the columns. With 5 columns and
			// two extra fields they get 5 and 6, and mNumberOfCachedElements ends at 7.
			f.setColumnIndexForSet(mNumberOfCachedElements);
			if (f.getCollectionType() == 0)
			{
				//	the type can already be initialized via type name or ti
				String tn = f.getTypeName();
				if (tn != null && tn.indexOf("Array") >= 0)
					f.setCollectionType(TypeModifierHelper.ARRAY);
				else if (tn != null && tn.indexOf("List") >= 0)
					f.setCollectionType(TypeModifierHelper.LIST);
				//	getTypeName can be null if no TX class exists, so 'Stream' cannot be 
				//	processed here. it is done above, when column numbers are processed
			}
			mNumberOfCachedElements++;
			// Child table fields take a cached slot but are not written by INSERT or UPDATE.
			if (!f.isChildTable())
				mNumberOfColumnsForSet++;
		}

		// The array is sized by the largest ii, and is at least length 1. Fields with a negative
		// ii stay out.
		int mii = 0;
		int s = fields.size();
		for (int i = 0; i < s; i++)
		{
			CacheField f = (CacheField) fields.get(i);
			int ii = f.getII();
			if (ii > mii)
				mii = ii;
		}
		mFieldsByIndex = new QuickCacheField[mii+1];
		for (int i = 0; i < s; i++)
		{
			QuickCacheField f = (QuickCacheField) fields.get(i);
			int ii = f.getII();
			if (ii >= 0) {
				mFieldsByIndex[ii] = f;
			}
		}
		// Public fields are looked up by name in mFieldMap, so they are the same objects that
		// carry the column indices set above.
		fields = getFieldsAsVector();
		mFields = new QuickCacheField[fields.size()];
		for (int i = 0; i < mFields.length; i++)
		{
			CacheField f = (CacheField) fields.get(i);
			String n = f.getName();
			QuickCacheField qf = (QuickCacheField) mFieldMap.get(n);
			//	we assume field names in fields are the same as in mFieldMap
			mFields[i] = qf;
		}
	}

	public int getNumberOfCachedElements() {
		return mNumberOfCachedElements;
	}

	public int getNumberOfColumnsForGet() {
		return mNumberOfColumnsForGet;
	}

	public int getNumberOfColumnsForSet() {
		return mNumberOfColumnsForSet;
	}

	public String getColumnsSQL() {
		return mColumnsSQL;
	}

	/**
	 * After close, getFields returns null and the database no longer lists this class.
	 */
	public void close() {
		mFields = null;
		mFieldMap = null;
		mDB.removeClassFromMap(getName());
	}

	// ----------------------------- Fields ---------------------------------

	public CacheField[] getFields() {
		return mFields;
	}

	public CacheField getField(String name) throws CacheException {
		return (CacheField) mFieldMap.get(name);
	}

    public ColumnBasedField getField(String fieldName, int ii, int indexForGet) throws CacheException
    {
    	// An ii outside the array, or an empty slot, falls back to lookup by name.
    	if (ii < 0 || ii >= mFieldsByIndex.length)
    		return (QuickCacheField) getField(fieldName);
        QuickCacheField f = mFieldsByIndex[ii];
        if (f == null)
        	return (QuickCacheField) getField(fieldName);
        return f;
    }

	public ColumnBasedField getIdField() {
		return mIdField;
	}

	public CacheField getParentField() {
		if (isChild())
			return mParentField;
		return null;
	}

	/**
	 * A class is a child table when its ID is not at get position 1, because the parent column
	 * sits there.
	 */
	public boolean isChild() {
		return mIdField.getColumnIndexForGet() != 1;
	}

	public boolean hasSerialStorage() {
		return mHasSerialStorage;
	}

	public int getXClassNameColumn() throws CacheException {
		return mXClassField.getColumnIndexForGet();
	}

	public Iterator getFieldNames() throws CacheException {
		return new FieldNameIterator(mFields);
	}

    private static class FieldNameIterator extends ArrayIterator
    {
        FieldNameIterator(CacheField[] a)
        {
            super(a);
        }

        public Object next()
        {
            return ((CacheField) super.next()).getName();
        }
    }

    /**
     * Each field of the embedded type is matched to this class's column named by
     * columnNameForEmbProp. That column takes the source field's types and is attached to
     * clientField.
     */
    public void setupEmbeddedField(ColumnBasedField clientField) throws CacheException
    {
    	CacheClass cc = clientField.getType();
        CacheField[] fields = ((QuickCacheClass) cc).getFields();
        for (int i = 0; i < fields.length; i++)
        {
            CacheField sourceField = fields[i];
            QuickCacheField targetField = (QuickCacheField) getField(clientField.columnNameForEmbProp(sourceField.getName()));
            targetField.setTypes(sourceField.getTypeName(), sourceField.getJavaTypeName(), sourceField.getElementTypeName());
            ((QuickCacheField) clientField).addChild(targetField, sourceField);
        }
    }
    
    private Iterator getAllFieldsIterator()
    {
    	return mFieldMap.values().iterator();
    }
    
    public Iterator getAllSettableFieldsIterator()
    {
    	// The array is built only on the first call and indexed by set position. Positions with no
    	// field come out of the iterator as null.
    	if (mAllFields == null) {
    		mAllFields = new QuickCacheField[mFieldMap.size()];
    		for (Iterator it = mFieldMap.values().iterator(); it.hasNext();) {
    			QuickCacheField f = (QuickCacheField) it.next();
    			int col = f.getColumnIndexForSet();
    			if (col >= 0)
    				mAllFields[col] = f;
    		}
    	}
    	return Arrays.asList(mAllFields).iterator();
    }

	// ---------------------------- Methods ---------------------------------

	public Iterator getMethodSignatures() throws CacheException {
		throw new CacheException("Methods are not supported in Quick implementation.");
	}

	public CacheMethod[] getMethods() throws CacheException {
		throw new CacheException("Methods are not supported in Quick implementation.");
	}

	public CacheMethod getMethod(String sig) throws CacheException {
		throw new CacheException("Methods are not supported in Quick implementation.");
	}

	// ---------------------------- Modifiers ---------------------------------

    public int getModifiers()
    {
        return 0;
    }

	protected Vector getAllFieldsAsVector() throws CacheException
	{
		// A subclass field hides any inherited field of the same name. Superclasses are walked
		// recursively.
		Vector allFields = getFieldsAsVector();
		Set hash = new HashSet();
		for (Iterator it = allFields.iterator(); it.hasNext();)
			hash.add(((CacheField) it.next()).getName());
		CacheClass[] supers = getCacheSuperclasses();
		for (int i = 0; i < supers.length; i++) {
			QuickCacheClass csc = (QuickCacheClass) supers[i];
			Vector csf = csc.getAllFieldsAsVector();
			for (Iterator it = csf.iterator(); it.hasNext();) {
				CacheField f = (CacheField) it.next();
				if (hash.contains(f.getName()))
					continue;
				allFields.add(f);
				hash.add(f.getName());
			}
		}
		return allFields;
	}
	
	public static String className2tableName(String name)
	{
		return ParseUtils.className2tableName(name);
	}

	public static String tableName2className(String tableName)
	{
		return ParseUtils.tableName2className(tableName);
	}

	public String getPackageName()
	{
		String typeName = getName();
		int dot = typeName.lastIndexOf('.');
		if (dot >= 0)
			return typeName.substring(0, dot);
		// A name without a dot has an empty package.
		return "";
	}

	public String getFullSQLTableName()
	{
		return className2tableName(getName());
	}

	public String getSQLTableName()
	{
		return null;
	}

	/**
	 * The name is split at the first dot, and schema and table are each quoted only if reserved.
	 * With table part T reserved, "S.T" becomes S."T".
	 */
	public String getFullSQLTableNameQuoted()
	{
		String result = getFullSQLTableName();
		int i = result.indexOf('.');
		if (i < 0)
		{
			String t = result;
			if (SQLReservedWords.isReserved(t))
				t = "\"" + t + "\"";
			return t;
		}

		String schema = result.substring(0, i);
		if (SQLReservedWords.isReserved(schema))
			schema = "\"" + schema + "\"";
		String table = result.substring(i + 1);
		if (SQLReservedWords.isReserved(table))
			table = "\"" + table + "\"";
		return schema + "." + table;
	}

    public ColumnBasedField getColumnBasedField(SQLColumn col) throws CacheException
    {
        throw new UnsupportedOperationException("Method getColumnBasedField() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }

    public String getIdPlaceholder()
    {
        throw new UnsupportedOperationException("Method getIdPlaceholder() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }

    /**
     * Find field that matches the prefix of input property argument
     * @param propertyName the full property name with calculated field name as a prefix
     * @return if Calculated field was found return it, otherwise - null;
     * @throws CacheException in case we hit not SqlComputed Calculated field
     */
    public CacheField isGetterForCalculatedProperty(String propertyName) throws CacheException
    {
    	// Fields are scanned in name order. The first read-only field whose name is a prefix of
    	// propertyName wins.
    	Iterator fieldIterator = getAllFieldsIterator();
    	CacheField foundCalcField = null;
    	while (fieldIterator.hasNext())
    	{
    		ColumnBasedField field = (ColumnBasedField) fieldIterator.next();
    		if (field.isReadOnly() && propertyName.startsWith(field.getName()))
    		{
    			//we get here if found field that matches to property namespace
    			if (field.getColumnIndexForSet() < 0)
    				throw new CacheException("Calculated property " + field.getName() +
    						" must be also SQLComputed to be " + "accessible from Light Java Binding");
    			foundCalcField = field;
    			break;
    		}
    	}
    	return foundCalcField;
    }

	/**
	 * Serial elements are counted the same way as cached elements.
	 */
	public int getNumberOfSerialElements()
	{
		return getNumberOfCachedElements();
	}

	/**
	 * -1 means no key column is reported.
	 */
	public int getKeyColumn() throws CacheException
	{
		// don't know how to do that quickly through odbc
		return -1;
	}

	public ColumnBasedField getColumnBasedField(String fieldname) throws CacheException
	{
		return (ColumnBasedField) getField(fieldname);
	}

    public boolean isDatatype()
    {
        throw new UnsupportedOperationException("Method isDatatype() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }

	public boolean isAbstract()
	{
        throw new UnsupportedOperationException("Method isAbstract() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
	}

	public CacheField[] getDeclaredFields() throws CacheException
	{
        throw new UnsupportedOperationException("Method getDeclaredFields() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
	}

	public SQLColumn[] getSQLColumns() throws CacheException
	{
        throw new UnsupportedOperationException("Method getSQLColumns() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
	}

	public String getJavaImplements()
	{
        throw new UnsupportedOperationException("Method getJavaImpelements() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
	}
    
    public String getJavaInterfaceName() throws CacheException
    {
        throw new UnsupportedOperationException("Method getJavaInterfaceName() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }
    
    public String getJavaPojoName() throws CacheException
    {
        throw new UnsupportedOperationException("Method getJavaPojoName() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }

    public CacheIndexInfo[] getIndexInfo() throws CacheException
    {
        throw new UnsupportedOperationException("Method getIndexInfo() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }

    public CacheForeignKeyInfo[] getForeignKeyInfo() throws CacheException
    {
        throw new UnsupportedOperationException("Method getForeignKeyInfo() is not implemented in class com.selberix.cache.oldmetadata.QuickCacheClass");
    }
}
