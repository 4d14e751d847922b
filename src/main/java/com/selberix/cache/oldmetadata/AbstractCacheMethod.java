/*
 * Holds a server method's name, owning class and return type names, and builds its text forms from
 * the argument list that getArgumentIterator() supplies. Both invoke overloads pass the call to
 * MethodHelper.invokeLow. getSignature, equals and the class-level getMethod lookup all rely on
 * the same MethodHelper.constructSignature format.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.metadata.MethodHelper;
import com.selberix.cache.metadata.MethodInvocator;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheModifier;

import java.util.Iterator;

public abstract class AbstractCacheMethod implements CacheMethod, MethodInvocator {

	protected final String mReturnType;
	protected final String mJavaReturnType;
	protected final String mName;
	protected final CacheClass mClass;
	/**
	 * Stays 0 unless a subclass assigns it; getModifiers returns it as is.
	 */
	protected int mModifiers;

	/**
	 * Constructs the method object. 
	 *
	 * @param name
	 */
	public AbstractCacheMethod(
			CacheClass owner,
			String returnType, 
			String javaReturnType, 
			String name) {
				
		// Null type names become empty strings and others are trimmed, so later string building
		// never sees null.
		mReturnType = returnType == null ? "" : returnType.trim();
		mJavaReturnType = javaReturnType == null ? "" : javaReturnType.trim();
		mClass = owner;
		mName = name;
	}

	public CacheClass getImplementationClass() throws CacheException {
		return mClass;
	}

	public CacheClass getDeclaringClass() throws CacheException {
		return mClass;
	}

	public String getName() {
		return mName;
	}

	public String getJavaReturnTypeName() throws CacheException {
		return mJavaReturnType;
	}

	public Class getJavaReturnType() throws CacheException {
		try {
			// Needs a name that Class.forName can load, so primitive names such as "int" end in
			// CacheException.
			return Class.forName(mJavaReturnType);
		} catch ( ClassNotFoundException e ) {
			throw new CacheException( e, "Can not find return type for method "
			+ getName());
		}

	}

	public Object invoke(RegisteredObject obj, Object[] args) 
			throws CacheException, IllegalArgumentException {
		// A null object is passed as OREF 0; the oref overload below passes the last flag as true
		// instead.
		return MethodHelper.invokeLow(this, obj == null ? 0 : obj.getOref(), args, false);
	}
    
    public Object invoke(int oref, Object[] args) 
            throws CacheException, IllegalArgumentException {
        return MethodHelper.invokeLow(this, oref, args, true);
    }
	
	public int getModifiers() {
		return mModifiers;
	}
	
	public String toString() {
		try {
			return getImplementationClass() + ": " + getDeclaration();
		} catch ( CacheException e ) {
			// toString never throws: a CacheException while building the declaration is folded
			// into the returned text.
			return mName + " <exception occured: " + e.toString() + ">";
		}
	}
	
	public boolean equals(Object obj) {
		try {
			String thisSig = getSignature();
			// A String matches either the signature with modifiers or, failing that, the one
			// without; any exception makes the objects unequal.
			if (obj instanceof String) {
				String otherSig = (String) obj;
				if (thisSig.equals(otherSig))
					return true;
				return getSignature(false).equals(otherSig);
			}
			if (! (obj instanceof CacheMethod))
				return false;
			return thisSig.equals(((CacheMethod)obj).getSignature());
		} catch (Exception ex) {
			return false;
		}
	}
	
	public String getSignature() throws CacheException {
		return MethodHelper.constructSignature(mName, getArgumentIterator(), true);
	}
	
	private String getSignature(boolean modifiers) throws CacheException {
		return MethodHelper.constructSignature(mName, getArgumentIterator(), modifiers);
	}
	
	/**
	 * Builds a declaration of the form "returnType name(type& arg, ...)"
	 */
	public String getDeclaration() throws CacheException {
		// For example, return type %String, name Foo, a by-reference argument a of type %Integer
		// and an argument b of type %String give "%String Foo(%Integer& a, %String b)".
		String d = mReturnType + " " + mName + "(";
		//build argument string
		for (Iterator ai = getArgumentIterator(); ai.hasNext();) {
			CacheArgument arg = (CacheArgument) ai.next();
			d += arg.getTypeName();
			if (CacheModifier.byReference(arg.getModifiers()))
				d += "&";
			d += " " + arg.getName();
			if (ai.hasNext())
				d += ", ";
		}
		d += ")";
		return d;
	}
}
