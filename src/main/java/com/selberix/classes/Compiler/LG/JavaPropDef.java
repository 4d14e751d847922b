package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;

/** <hr/><code>Class&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; %Compiler.LG.JavaPropDef  </code>
* <p>
* The definition of a property as the light binding maps it: its name and types, its
* collection kind and relationship cardinality, the column that holds it and its index.
 @see CacheClass */
public class JavaPropDef extends SerialObject implements Serializable {

	/** serialVersionUID for Serialization */
	private static final long serialVersionUID = 2445L;

	/** class name for this serial class */
	private static String CACHE_CLASS_NAME = "%Compiler.LG.JavaPropDef";

	/** <b>constructor</b>: wraps an existing CacheObject as JavaPropDef.
	* @param cacheobj CacheObject
	* @throws CacheException
	*/
	public JavaPropDef(CacheObject cacheobj) throws CacheException {
		super(cacheobj);
	}

	/**<b>getCacheClassName()</b>: static method returns String name for current class.	*/
	public static  String getCacheClassName() {
		return CACHE_CLASS_NAME;
	}

	/** <b>getCacheClass()</b>: method returns instance CacheClass for current class.	*/
	@Override
	public CacheClass getCacheClass() throws CacheException {
		return mInternal.getCacheClass();
	}

	static private int ii_Name = 2, jj_Name = 0, kk_Name = 2;
	/** Getter for property Name. */
	public String getName() throws CacheException {
		return mInternal.getProperty( ii_Name, jj_Name, 0, "Name").getString();
	}

	static private int ii_Type = 3, jj_Type = 0, kk_Type = 3;
	/** Getter for property Type: the declared type; for a collection its element type, for a relationship the related class. */
	public String getType() throws CacheException {
		return mInternal.getProperty( ii_Type, jj_Type, 0, "Type").getString();
	}

	static private int ii_JavaType = 4, jj_JavaType = 0, kk_JavaType = 4;
	/** Getter for property JavaType. */
	public String getJavaType() throws CacheException {
		return mInternal.getProperty( ii_JavaType, jj_JavaType, 0, "JavaType").getString();
	}

	static private int ii_Collection = 5, jj_Collection = 0, kk_Collection = 5;
	/** Getter for property Collection: "list", "array" or "". */
	public String getCollection() throws CacheException {
		return mInternal.getProperty( ii_Collection, jj_Collection, 0, "Collection").getString();
	}

	static private int ii_Cardinality = 6, jj_Cardinality = 0, kk_Cardinality = 6;
	/** Getter for property Cardinality: "many", "children", "parent" or "". */
	public String getCardinality() throws CacheException {
		return mInternal.getProperty( ii_Cardinality, jj_Cardinality, 0, "Cardinality").getString();
	}

	static private int ii_Inverse = 7, jj_Inverse = 0, kk_Inverse = 7;
	/** Getter for property Inverse. */
	public String getInverse() throws CacheException {
		return mInternal.getProperty( ii_Inverse, jj_Inverse, 0, "Inverse").getString();
	}

	static private int ii_SqlFieldName = 8, jj_SqlFieldName = 0, kk_SqlFieldName = 8;
	/** Getter for property SqlFieldName: the column that holds the property, "" for none. */
	public String getSqlFieldName() throws CacheException {
		return mInternal.getProperty( ii_SqlFieldName, jj_SqlFieldName, 0, "SqlFieldName").getString();
	}
	/** Setter for property SqlFieldName.
	@param value String */
	public void setSqlFieldName(String value) throws CacheException {
		Dataholder dh = new Dataholder(value);
		mInternal.setProperty(ii_SqlFieldName, jj_SqlFieldName, kk_SqlFieldName, 0, "SqlFieldName", dh);
	}

	static private int ii_Index = 9, jj_Index = 0, kk_Index = 9;
	/** Getter for property Index: the node (ii) of the property in its class. */
	public Integer getIndex() throws CacheException {
		return mInternal.getProperty( ii_Index, jj_Index, 0, "Index").getInteger();
	}

	static private int ii_Calculated = 10, jj_Calculated = 0, kk_Calculated = 10;
	/** Getter for property Calculated. */
	public boolean getCalculated() throws CacheException {
		return mInternal.getProperty( ii_Calculated, jj_Calculated, 0, "Calculated").getBooleanValue();
	}
}
