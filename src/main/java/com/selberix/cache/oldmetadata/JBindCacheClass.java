package com.selberix.cache.oldmetadata;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheMethod;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/*
  The class maintains the reference count and only
  the last close call removes the object from its database.
*/
public class JBindCacheClass extends ReadOnlyCacheClass
{

    /**
     * The object starts with one reference, which belongs to the creator. Each extra holder must
     * call incrementReferences, and each holder must call close once.
     */
    public JBindCacheClass(JBindDatabase db, String name)
        throws CacheException {
        super(name, db.getAdapter(), db);
        mReferences = 1;
        if (db != null) {
            db.addClass(this, null);
        }
    }

    public String	getPackageName() {
	throw new UnsupportedOperationException("Method getPackageName() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheClass"); }
    // Get the complete list of methods for the Cache class.
    public CacheMethod[] getMethods() throws CacheException {
        checkMethods();

        CacheMethod[] methods = new CacheMethod[mMethodsMap.size()];
        return (CacheMethod[])mMethodsMap.values().toArray(methods);
    }

    public Iterator getMethodSignatures() throws CacheException {
        checkMethods();
        // The iterator receives the raw method list bytes, not the name map.
        return new MethodSignatureIterator(myDB(), mMethods);
    }

    public CacheMethod getMethod(String signature) throws CacheException {
        checkMethods();

        // Only the text before '(' is used as the local key, so argument lists are ignored here. A
        // signature that starts with '(' is used whole.
        int parenpos = signature.indexOf('(');
        String name = (parenpos > 0 ? signature.substring(0, parenpos) : signature);

        name = name.trim();

        // The map is keyed by bare name. checkMethods rejects duplicate names, so at most one
        // match exists.
        CacheMethod method = (CacheMethod)mMethodsMap.get(name);
        if (method != null)
            return method;

        // The method is inherited from superclass so we must look-up the hierarchy
        CacheClass supers[] = getCacheSuperclasses();
        // The first superclass in array order that has a match wins. The full signature is passed
        // on, and the result is null when no class has it.
        for (int i = 0; i < supers.length; i++) {
            method = supers[i].getMethod(signature);
            if (method != null)
                return method;
        }
        return null;
    }

    public boolean isDatatype() {
		throw new UnsupportedOperationException("Method isDatatype() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheClass"); }

    public boolean isAbstract() {
		throw new UnsupportedOperationException("Method isAbstract() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheClass"); }

    public void	incrementReferences() { ++mReferences; }
    // JBindCacheClass only removes the object once all
    // references have been close(d).
    public void	close() {
        --mReferences;
        // The object is removed from the database only when the count reaches zero or below.
        if (mReferences <= 0) {
            myDB().removeClass(this);
        }
    }
    /**
     * A collected object releases one reference even if close() was never called.
     */
    protected void finalize() throws Throwable {
        close();
    }

    private void checkMethods() throws CacheException {
        // The method list is fetched once. A null list from the adapter means the server does not
        // know the class.
        if (mMethods == null) {
            mMethods = myDB().getAdapter().getClassMethods(mTypeName);
            if (mMethods == null) {
                throw new InvalidClassException(getName(), "Class " + getName() + " not found in Cache");
            }
        }
        // The map is built once. Method names must be unique, and a second method with the same
        // name throws CacheException and keeps no map.
        if (mMethodsMap == null) {
            Map methodsMap = new TreeMap();
            Iterator iter = new MethodIterator(myDB(), this, mMethods);
            while (iter.hasNext()) {
                CacheMethod method = (CacheMethod)iter.next();
                if (methodsMap.put(method.getName(), method) != null) {
                    throw new CacheException("Method " + method.getName() + " is overloaded.");
                }
            }
            mMethodsMap = methodsMap;
        }
    }

    private JBindDatabase myDB() {
        return (JBindDatabase)getDatabase();
    }

    private byte[]	mMethods = null;
    private int		mReferences;
    private Map		mMethodsMap = null;
}
