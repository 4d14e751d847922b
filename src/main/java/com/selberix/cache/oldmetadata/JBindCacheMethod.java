/*
 * Describes one server method of a JBindDatabase class and reads its arguments from a sys list
 * cursor that the caller supplies. The constructor consumes nArgs records of seven values each, so
 * the cursor must point at the first argument record and is left just after the last one.
 * runMethodLow calls the database as a class method when the static modifier is set and as an
 * instance method otherwise. Each call to getReturnType builds a new JBindCacheClass, which
 * registers itself with the database.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheElementInfo;
import com.selberix.objects.reflect.CacheModifier;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

class JBindCacheMethod extends AbstractCacheMethod
{
    JBindCacheMethod(
	JBindDatabase db,
	CacheClass cc,
	String name,
	String returnType,
	String javaReturnType,
	int nArgs,
	Object sysList) throws SQLException {
	super(cc, returnType, javaReturnType, name);
	mDB = db;
	this.nArgs = nArgs;
	// The Vector is sized for nArgs; a negative nArgs makes the Vector constructor throw
	// IllegalArgumentException.
	mArguments = new Vector(this.nArgs);
	// function: has a non-void return value
	if (!"".equals(mReturnType) && !"void".equals(mJavaReturnType)) {
	    // Modifier 8 is set only when the return type name is not empty and the Java return type
	    // is not "void"; for example, a return type of "" with Java type "int" gets no 8.
	    setModifier(8);
	}
	for (int i = 0; i < this.nArgs; i++) {
	    /*
	      argType
	      argJavaType
	      isRequired
	      isOutput
	      argName
	      isOptional
	      defaultValue
	    */
	    String argType = SysListProxy.getString(sysList);
	    // The seven reads follow the order listed above, and reading one in the wrong order
	    // misplaces every later argument.
	    String argJavaType = SysListProxy.getString(sysList);
	    boolean isRequired = SysListProxy.getBoolean(sysList);
	    boolean isOutput = SysListProxy.getBoolean(sysList);
	    String argName = SysListProxy.getString(sysList);
	    boolean isOptional = SysListProxy.getBoolean(sysList);
	    String defaultValue = SysListProxy.getString(sysList);

	    JBindCacheArgument arg = new JBindCacheArgument(
		mDB, argName,
		argType, argJavaType, defaultValue);

	    // The flags combine freely, so an argument can carry required, output and optional at the
	    // same time.
	    if (isRequired) arg.setModifier(16);
	    if (isOutput) arg.setModifier(CacheModifier.OUTPUT);
	    if (isOptional) arg.setModifier(4);
	    mArguments.add(arg);
	}
    }

    public CacheClass getReturnType () throws CacheException {
	// The JBindCacheClass constructor calls addClass with one reference, and its close() removes
	// it again once all references are closed.
	return new JBindCacheClass(mDB, mReturnType);
    }
    public CacheArgument[] getArgumentTypes () throws CacheException
    {
	// Passing a zero-length array makes toArray return a new array of exactly the argument count.
	return (CacheArgument[])
	    mArguments.toArray(new CacheArgument[0]);
    }
    public Iterator getArgumentIterator () throws CacheException {
	return mArguments.iterator();
    }

    void setModifier(int modifiers) { mModifiers |= modifiers; }

    public Database getDatabase() { return mDB; }

    public Dataholder[] runMethodLow (
	int oref, String className, String methodName, 
	int[] passby, Dataholder[] args, int callmode)
	throws CacheException {
	// A class method runs without an object reference; otherwise oref selects the instance that
	// the method runs on.
	if (CacheModifier.isStatic(getModifiers())) {
	    return mDB.runClassMethod(className, methodName, passby, args, callmode);
	}
	return mDB.runMethod(oref, className, methodName, passby, args, callmode);
    }

    public boolean isClassMethod() {
	// This uses the same static test that runMethodLow uses to choose between a class call and an
	// instance call.
	return CacheModifier.isStatic(getModifiers());
    }
	public String getStoredProcName() {
		throw new UnsupportedOperationException("Method getStoredProcName() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public int getFirstDefaultArgument () {
		throw new UnsupportedOperationException("Method getFirstDefaultArgument() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public boolean hasSignatureConflict() {
		throw new UnsupportedOperationException("Method hasSignatureConflict() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public boolean isJavaMethod() {
		throw new UnsupportedOperationException("Method isJavaMethod() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public String getReturnAccessorMethod() {
		throw new UnsupportedOperationException("Method getReturnAccessorMethod() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public int getRefOrdinal (int i) {
		throw new UnsupportedOperationException("Method getRefOrdinal() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod");	}
	public String getJavaName() {
		throw new UnsupportedOperationException("Method getJavaName() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public CacheElementInfo getJavaReturnElement () throws CacheException {	
		throw new UnsupportedOperationException("Method getJavaReturnElement() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); 
	}
	public boolean isStoredProcedure() {
		throw new UnsupportedOperationException("Method isStoredProcedure() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public boolean isSpecialMethod() {
		throw new UnsupportedOperationException("Method isSpecialMethod() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }
	public boolean isDefinedInClass() {
		throw new UnsupportedOperationException("Method isDefinedInClass() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheMethod"); }

    // Private part
    private final JBindDatabase		mDB;
    /**
     * This is the number of argument records the constructor consumed from the sys list.
     */
    private final int			nArgs;
    private Vector /* CacheArgument */	mArguments;
}
