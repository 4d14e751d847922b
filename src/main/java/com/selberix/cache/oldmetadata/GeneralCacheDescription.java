/*
 * Holds the shared description of a named element: its name, default value as text, type name,
 * element type name, Java type name and two separate bit sets, one for element modifiers and one
 * for type modifiers. Subclasses fill the protected fields directly in their constructors. getType
 * resolves the type name through the database on every call instead of caching the result. Several
 * reflection accessors throw UnsupportedOperationException.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.AbstractElementInfoImpl;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheElementInfo;
import com.selberix.objects.reflect.TypeModifierHelper;

public class GeneralCacheDescription
    extends AbstractElementInfoImpl implements CacheElementInfo
{
    protected SysDatabase	mDB;
    protected String		mName;
    protected String		mDefaultValue;
    protected String		mTypeName;		// property class
    protected String		mElementTypeName;		// collection element
    protected String		mJavaTypeName;	// property reference
    protected int        	mModifier; 		// property modifiers
    protected int        	mTypeModifier; 		// property-type modifiers
	
    public String getName() { return mName; }
    public String getDefaultValueString() { return mDefaultValue; }
    /**
     * Only the string form of the default value is stored, so this always returns null.
     */
    public Object getDefaultValue() { return null; }
    /**
     * Performs a fresh lookup on each call and can throw CacheException when the type cannot be
     * resolved.
     */
    public CacheClass getType() throws CacheException { return mDB.getCacheClass(mTypeName); }
    public String getTypeName() { return mTypeName; }
    public String getElementTypeName() { return mElementTypeName; }
    public String getJavaTypeName() { return mJavaTypeName; }
    public int getModifiers() { return mModifier; }

    public String getJavaName() {
	throw new UnsupportedOperationException("Method getJavaName() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }
    public int getClientTypeId() {
	throw new UnsupportedOperationException("Method getClientTypeId() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }
    public boolean isLiteral(boolean isStringType) {
	throw new UnsupportedOperationException("Method isLiteral() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }
    public String getAccessorName() {
	throw new UnsupportedOperationException("Method getAccessorName() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }
    public int getJDBCType() {
	throw new UnsupportedOperationException("Method getJDBCType() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }
	public String getRealClass() {
		throw new UnsupportedOperationException("Method getRealClass() is not implemented in class com.selberix.cache.oldmetadata.GeneralCacheDescription"); }


	/**
	 * Modifiers can only be OR-ed in and never cleared; adding the same bit twice is harmless, so
	 * 16 added twice still leaves 16.
	 */
	public void addModifier(int mod) { mModifier |= mod; }

	/**
	 * These bits are kept apart from mModifier; setElementTypeObject and addTypeModifier are the
	 * only methods that change them.
	 */
	public int getTypeModifiers() { return mTypeModifier; }
	protected void addTypeModifier(int mod) { mTypeModifier |= mod; }
	// marks the element type as an object unless another element kind is already set
	protected void setElementTypeObject() {
		// ELEMENT_MASK (0xf300) covers bits 0x100, 0x200 and 0x1000 through 0x8000. For example, 0
		// becomes 0x200, while 0x1000 stays unchanged. Because OBJECT is 0x200 and lies inside the
		// mask, a second call changes nothing.
		if ((mTypeModifier & TypeModifierHelper.ELEMENT_MASK) == 0) addTypeModifier(TypeModifierHelper.OBJECT);
	}
}
