/*
 * Binds a server-side class, known by its full type name, to a Java class and creates Java wrapper
 * objects for its instances. getJavaClassName picks the Java name: a standard collection class,
 * java.lang.Long for %Library.BigInt, or a generated package-plus-short-name. setJavaClass loads
 * that class once and also records a Sys-prefixed implementation for standard collections.
 * newInstance calls the bound class's CacheObject constructor after a one-time verifyClass. The
 * Persistent, serial and gateway proxy classes are looked up once into static fields shared by
 * every instance, while isPersistent and isSerial cache their answers per instance.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.AbstractCacheObject;
import com.selberix.cache.CacheObject;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.metadata.MethodHelper;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.InvalidMethodException;
import com.selberix.objects.Logger;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.Oid;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheClassInfo;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheSerialStorageMetadata;
import com.selberix.objects.reflect.CandidateKeyInfo;
import com.selberix.objects.reflect.TableMetadata;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public abstract class AbstractCacheClass implements CacheClass {
	//standard  classes
	private static final String SYS_CLASSES_PACKAGE = "com.selberix.classes.";
	/**
	 * Must stay in ascending string order, because setSysJavaClass looks names up with
	 * Arrays.binarySearch; an entry added out of order may not be found.
	 */
	private static final String[] SYS_CLASSES =  new String[] {
		SYS_CLASSES_PACKAGE + "AbstractArray",
		SYS_CLASSES_PACKAGE + "AbstractList",
		SYS_CLASSES_PACKAGE + "ArrayOfDataTypes",
		SYS_CLASSES_PACKAGE + "ArrayOfObjects",
		SYS_CLASSES_PACKAGE + "ArrayOfObjectsWithClassName",
		SYS_CLASSES_PACKAGE + "ListOfDataTypes",
		SYS_CLASSES_PACKAGE + "ListOfObjects",
		SYS_CLASSES_PACKAGE + "ListOfObjectsWithClassName",
		SYS_CLASSES_PACKAGE + "ResultSet" };
		
	/**
	 * Length of "com.selberix.classes.", which is 21; setSysJavaClass cuts the simple name at this
	 * position.
	 */
	private static final int SYS_CLASSES_NAME_POS = SYS_CLASSES_PACKAGE.length();
	
	/**
	 * Shared by all instances and filled at most once, from the database of the first caller of
	 * checkPersistentClass; isPersistent and isSerial test against them.
	 */
	protected static CacheClass SERIAL_CLASS = null;
	protected static CacheClass PERSISTENT_CLASS = null;
	/**
	 * Filled by the first isExternallyMapped call that gets past the object mapper check, then
	 * reused by every instance.
	 */
	protected static CacheClass JGW_PROXY_CLASS = null;
	
	/**
	 * Full server class name; equals, toString and the default Java binding are derived from it.
	 */
	protected String mTypeName  = null;

	/**
	 * Set at most once by setJavaClass; a second attempt raises SystemError.
	 */
	private Class mJavaClass = null;
	/**
	 * Only set when the bound Java class name is one of SYS_CLASSES; getSysJavaClass prefers it
	 * over mJavaClass.
	 */
	private Class mSysJavaClass = null;
	private String mJavaClassName = null;
	/**
	 * Public constructor taking a single CacheObject, looked up once by getJavaConstructor and
	 * reused for every instance.
	 */
	private Constructor mJavaConstructor = null;

	//did we already validate this class?
	private boolean mVerified = false;
	
	//cached isPersistent and isSerial values
	protected Boolean mSerial = null;
	/**
	 * Both stay null until the matching method first computes them.
	 */
	protected Boolean mPersistent = null;
	
	public AbstractCacheClass(String name) {
		// The Java binding is not resolved here; it happens lazily on the first getJavaClass,
		// newInstance or verifyClass call.
		mTypeName = name;
		mJavaClass = null;
	}
	
	public final String getName() {
		return mTypeName;
	}

	public final String getJavaClassName() throws CacheException {
		// Resolved once and cached: a collection mapping wins, then the BigInt special case, then
		// the generated name, so "Sample.Person" becomes getJavaPackage() + ".Person".
		if (mJavaClassName == null ) {
			mJavaClassName = getCollectionClassName();
			//Special case:
			if (mJavaClassName == null && getName().equals("%Library.BigInt"))
				mJavaClassName = "java.lang.Long";
			if (mJavaClassName == null) {
				// set the binding for the class
				String javaPackage = getJavaPackage();
				mJavaClassName = javaPackage + '.' + getShortName();
			}
		}
		return mJavaClassName;
	}

	//Returns the Sys prefixed implementation class for known standard classes, otherwise the Java class
	private Class getSysJavaClass() throws CacheException {
		// Binds strictly, so a missing Java class throws CacheException here instead of falling
		// back.
		if (mJavaClass == null)
			setJavaClass(getJavaClassName(), false);
		// For example, a class bound to com.selberix.classes.ListOfObjects yields the loaded
		// SysListOfObjects class here.
		return mSysJavaClass == null ? mJavaClass : mSysJavaClass;
	}
	
	public Class getJavaClass() throws CacheException {
		if (mJavaClass == null)
			setJavaClass(getJavaClassName(), false);
		return mJavaClass;
	}
	
	public Class getJavaClass(boolean ignoreMissingClasses) throws CacheException {
		// The flag only matters on the first call; once mJavaClass is set it is returned as is.
		if (mJavaClass == null)
			setJavaClass(getJavaClassName(), ignoreMissingClasses);
		return mJavaClass;
	}
	
	/**
	 * Sets the binding for the Java class
	 * 
	 * @param newClassName Name of associated Java class
	 * @param ignoreMissingClass If class doesn't exist, fall back to Persistent or RegisteredObject
	 */
	public void setJavaClass(String newClassName, boolean ignoreMissingClass) throws CacheException {
		if (mJavaClass != null)
			throw new SystemError("Attempt to change java class name.");
		
		// The class is registered under newClassName before loading, so the registration stays
		// even when loading fails below.
		SysDatabase db = getDatabase();
		
		// Register class with local database
		db.addClass(this, newClassName);
		
		ClassLoader loader = db.getClassLoader();
		try {
			// Try to get generated java class
			if (loader == null) {
				// Without a database loader, the one-argument forName loads and initializes the
				// class; with one, the class is loaded without running its static initializers.
				mJavaClass = Class.forName( newClassName );
			} else {
				mJavaClass = Class.forName( newClassName, false, loader );
			}
			// Runs only after a successful load. Its ClassNotFoundException for a missing Sys
			// class reaches the catch below as well, which then replaces mJavaClass with a default
			// or throws.
			setSysJavaClass(newClassName);
		// If class not found
		} catch (ClassNotFoundException e) {
			// If not ignore
			if (! ignoreMissingClass)
				throw new CacheException( e, "Unable to find Java class for Cache class " + getName());
			// Use a default class
			if (isPersistent())
				mJavaClass = Persistent.class;
			else
				mJavaClass = RegisteredObject.class;
		}	
	}
 
	private void setSysJavaClass(String className) throws ClassNotFoundException {
		// Names not in SYS_CLASSES leave mSysJavaClass null.
		if (Arrays.binarySearch(SYS_CLASSES, className) < 0) {
			return;
		}
		// For example, "com.selberix.classes.ListOfObjects" becomes
		// "com.selberix.classes.SysListOfObjects".
		String sysClassName = SYS_CLASSES_PACKAGE + "Sys" + className.substring(SYS_CLASSES_NAME_POS);
		// Loaded with the one-argument Class.forName, not through the database's class loader.
		mSysJavaClass = Class.forName(sysClassName);
	}

	public boolean isPersistent() throws CacheException {
		// The two root classes are answered by name without a server lookup; any other class asks
		// whether the shared Persistent class is assignable from it, walking its superclasses.
		if (mPersistent == null) {
    	if (Persistent.getCacheClassName().equals(getName()))
    		mPersistent=Boolean.TRUE;
    	else if (SerialObject.getCacheClassName().equals(getName()))
    		mPersistent=Boolean.FALSE;
    	else {
    		checkPersistentClass(getDatabase());
    		mPersistent = new Boolean(PERSISTENT_CLASS.isAssignableFrom(this));
    	}
		}
		return mPersistent;
	}
	
	public boolean isSerial() throws CacheException {
		// Mirrors isPersistent: SerialObject is serial, Persistent is not, and every other class
		// is tested against the shared serial class.
		if (mSerial == null) {
			if (SerialObject.getCacheClassName().equals(getName()))
				mSerial=Boolean.TRUE;
			else if (Persistent.getCacheClassName().equals(getName()))
				mSerial=Boolean.FALSE;
			else {
				checkPersistentClass(getDatabase());
				mSerial = new Boolean(SERIAL_CLASS.isAssignableFrom(this));
			}
		}
		return mSerial;
	}
	
	public boolean isJavaClassSet() {
		return mJavaClass != null;
	}

	public Object openObject(Id id) throws CacheException {
		// Opens the server object by the id's string form and wraps it, falling back to a default
		// Java class if none is bound.
		return newInstance( getDatabase().openCacheObject(getName(), id.toString()), true );
	}

	/*
	 * Opens the object of this class with the given OID.
	 *
	 * @param oid 	OID of the object
	 * @return Object
	 */
	public Object openObject(Oid oid) throws CacheException {
		return newInstance( getDatabase().openCacheObject(getName(), oid.getData()), true );
	}

	/**
	 * Throws UnsupportedOperationException here, as do both createKey overloads and
	 * createBestCandidateKey, unless a subclass overrides them.
	 */
	public void deleteObject(Id id) throws CacheException {
		throw new UnsupportedOperationException(
			"Method deleteObject() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKey createKey(String key) throws CacheException {
		throw new UnsupportedOperationException(
			"Method createKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKey createKey(String key, String altName)
		throws CacheException {
		throw new UnsupportedOperationException(
			"Method createKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKey createBestCandidateKey() throws CacheException {
		throw new UnsupportedOperationException(
			"Method createBestCandidateKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	/**
	 * Binds the Java class first, with the default fallback, so the binding exists before the
	 * server creates the object for id.
	 */
	public Object newInstance( String id) throws CacheException {
		// Assure class is linked to java
		getJavaClass(true);

		// Create a new object
		CacheObject cobj = getDatabase().newCacheObject( getName(), id);
		return newInstance(cobj, true);
	}
	
	public Object newInstance( CacheObject cobj) throws CacheException {
		return newInstance( cobj, true);
	}
	
	/**
	 * ignoreMissingClass true flag causes selection of default Persistent object 
	 * if no bind is found.
	 * @param cobj
	 * @param ignoreMissingClass
	 * @throws CacheException
	 */
	public Object newInstance( CacheObject cobj, boolean ignoreMissingClass ) throws CacheException {
		Object instance;

		// Externally mapped classes return the existing mapped Java object for the object's OREF
		// instead of building a wrapper; a missing mapping is an error.
		if (isExternallyMapped()) {
			// OREF value
			Object obj = cobj.getZRef();
			// Mapped external object
			Object ext = getDatabase().getExternalObject(obj);
			if (ext == null) {
				throw new CacheException("Externally mapped object of class " + getName() + " and handle " + obj + " not found.");
			}
			
			if (cobj instanceof AbstractCacheObject) {
				((AbstractCacheObject) cobj).increaseCount();   // prevent release/gc
				((AbstractCacheObject) cobj).decreaseCount();   // release
			}
			
			return ext;
		}
		
		// Looked up before verification, so a class without a public CacheObject constructor fails
		// with SystemError before verifyClass runs.
		Constructor jc = getJavaConstructor(ignoreMissingClass);
				
		try {
			// Only one thread verifies at a time, and mVerified is set before the lock is
			// released, so later calls skip it; if verifyClass throws, the next call tries again.
			synchronized(this) {
				// The first time this method is called, we will verify the class.
				if( ! mVerified ) {
					verifyClass();
				}
			}

			// Set constructor to accessible
			jc.setAccessible(true);

			// Call new instance
			instance =  jc.newInstance(new Object[]{cobj});

		} catch ( InvocationTargetException e ) {
			// This method is called when java.lang.reflect code
			// generates an exception
			Throwable cause = e.getTargetException();
			// The constructor's own exception becomes the cause, so callers see the real failure
			// rather than the reflection wrapper.
			throw new CacheException( cause, "Exception during call to invoke of " + this);
		} catch ( IllegalAccessException e ) {
			// Access failures, and instantiation failures such as an abstract bound class, are
			// reported as SystemError.
			throw new SystemError( e, "Exception during call to invoke of " + this);
		} catch ( InstantiationException e ) {
			throw new SystemError( e, "Exception during call to invoke of " + this);
		}
		
		return instance;
	}
	
	public Object createClientObject() throws CacheException {
		// Creates a client-side object for this class and wraps it the same way, with the default
		// fallback.
		CacheObject cobj = getDatabase().newClientObject(getName());
		return newInstance( cobj, true);
	}

	public final boolean isVerified() {
		return mVerified;
	}

	/**
	 * Verifies this class.
	 * This method is called the first time an instance of this
	 * class is created. It checks the fields of the Java class
	 * against the Cache class.
	 */
	public void verifyClass() throws CacheException {
		// Goes through getSysJavaClass, so standard collections are checked against their Sys
		// implementation class rather than the public one.
		if( Logger.debugOn())
			Logger.out.println("Loading class " + getName() + "[" + getJavaClassName() + "]");
		
		try {
			CacheGeneric.checkFieldsLimited( getDatabase(), getName(), getSysJavaClass());
		} catch ( IllegalAccessException e ) {
			if( Logger.debugOn()) {
				Logger.out.println("Exception occured while verifying class "
				+ getName() + ". Class unverified.");
				e.printStackTrace(Logger.out);
			}
		} catch ( SecurityException e ) {
			if( Logger.debugOn()) {
				Logger.out.println("Exception occured while verifying class "
				+ getName() + ". Class unverified.");
				e.printStackTrace(Logger.out);
			}
		}
		// Set even after a swallowed IllegalAccessException or SecurityException, so a class that
		// could not be checked is not retried; a CacheException skips this line and leaves the
		// class unverified.
		mVerified = true;
	}
	
	public CacheMethod getMethod(String name, CacheClassInfo[] args)
		throws CacheException {

		String sig = null;
		// With args the lookup key is the signature built by MethodHelper.constructSignature
		// without modifiers; with null args the bare name is the key.
		if ( args != null ) {
			// Obtain method signature
			sig = MethodHelper.constructSignature(
				name,
				Arrays.asList(args).iterator(),
				false);
		} else {
			sig = name;
		}
		// Obtain method
		CacheMethod method = this.getMethod(sig);
		// If method was constructed
		if ( method != null ) {
			// Return method
			return method;
		} else {
			// Method was not found, collect methods with the same name
			CacheMethod[] methods = this.getMethods();
			// On failure every method with the same name is collected, one per line, to show the
			// available overloads.
			String found = "";
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(name) )
					found += methods[i] + "\n";
			}
			String error = null;
			// No same-named method gives a short message; otherwise the requested form is shown,
			// so name Foo with argument types A and B gives "Foo(A,B)" followed by the variants.
			if ( found.equals("") )
				error = "No method with name "+ name + " in class " + getName();
			else {
				String signature = name + "(";
				if (args != null ) {
					for (int i = 0; i < args.length; i++) {
						signature += args[i].getName();
						if (i < args.length - 1)
							signature += ",";
					}
				}
				signature += ")";
				error = "Method " + signature + " not found in class " + getName()
					+ " Possible variants are: \n"
					+ found;
			}			
			throw new InvalidMethodException(getDatabase(), getName(), name, error);
		}
	}

	/**
	 * This method returns the last of the Cache superclasses,
	 * or null if there are none.
	 */
	public CacheClass getSuperclass() throws CacheException {
		CacheClass superclasses[] = getCacheSuperclasses();
		CacheClass superclass = null;
		// If has superclasses
		if (superclasses.length > 0) {
			// Select superclass
			superclass = superclasses[superclasses.length - 1];
		}
		// Return superclass or null
		return superclass;
	}
    
    /**
     * True when clazz is this class by name or, recursively, when any of its superclasses is; if B
     * lists A among its superclasses, A.isAssignableFrom(B) fails the equality test and then
     * succeeds on A.
     */
    public boolean isAssignableFrom(CacheClassInfo clazz) throws CacheException {
        // If pased class is this class
        if (this.equals(clazz))
            // Return true
            return true;
        CacheClass[] c = clazz.getCacheSuperclasses();
        // Process assignment for every superclass
        for (int i = 0; i < c.length; i++) {
           if (isAssignableFrom(c[i]))
                // Return true;
                return true;
        } 
        // Return false
        return false;
    }
    
	public boolean equals(Object obj) {
		// Only other AbstractCacheClass objects can be equal, and then only by type name, so two
		// instances for the same class name compare equal even if they come from different
		// databases.
		if (! (obj instanceof AbstractCacheClass) )
			return false;
		AbstractCacheClass cc = (AbstractCacheClass) obj;
		return mTypeName.equals(cc.getName());
	}
	
	public String toString() {
		return getName();
	}

	protected String getShortName() {
		// Takes the part after the last dot: "%Library.ListOfObjects" gives "ListOfObjects", and a
		// name without a dot is returned whole.
		int i = mTypeName.lastIndexOf('.');
		if (i < 0)
			return mTypeName;
		// else ...
        return mTypeName.substring(i + 1);
   }

	/**
	 * returns the Java class name to use for a cache class that is now 
	 * binding directly to a new Sys bound collection class.
	 */
	protected String getCollectionClassName() throws CacheException {
		// Servers below object version 5.1 only map %Library.ListOfObjects subclasses; names
		// ending in WithClassName stay on generated classes.
		if (! serverUsesNewCollections()) {
			//deprecated collection classes...
			if (getName().endsWith("WithClassName"))
				return null;
			
			if (getDatabase().getCacheClass("%Library.ListOfObjects").isAssignableFrom(this)) {
				mVerified = true;  // we don't need to verify these classes!
				return SYS_CLASSES_PACKAGE + "ListOfObjects";
			}
			//else this class will map to a generated class
			return null;
		}

		//newer collection class scheme...
		if (getDatabase().getCacheClass(Persistent.getCacheClassName()).isAssignableFrom(this))
			return null;
		//have a collection class?
		if (getDatabase().getCacheClass("%Collection.AbstractListOfDT").isAssignableFrom(this))
			return SYS_CLASSES_PACKAGE + "ListOfDataTypes";
		// These checks run in order and the first match wins; Persistent subclasses were already
		// excluded above, so they always use a generated class.
		if (getDatabase().getCacheClass("%Collection.AbstractArrayOfDT").isAssignableFrom(this))
			return SYS_CLASSES_PACKAGE + "ArrayOfDataTypes";
		if (getDatabase().getCacheClass("%Collection.AbstractListOfObj").isAssignableFrom(this))
			return SYS_CLASSES_PACKAGE + "ListOfObjects";
		if (getDatabase().getCacheClass("%Collection.AbstractArrayOfObj").isAssignableFrom(this))
			return SYS_CLASSES_PACKAGE + "ArrayOfObjects";
		
		//there appears to be no applicable collection class, this class will map to a generated one
		return null;
	}

	/**
	 * Returns true if this connection is to a server that can map class % Collection package classes.
	 */
	private boolean serverUsesNewCollections() throws CacheException {
		// Compares the object version as major.minor against 5.1: 4.x and 5.0 give false, while
		// 5.1, 5.2 and 6.0 give true.
		ObjectServerInfo info = getDatabase().getServerInfo();
		if (info.getMajorObjectVersion() > 5)
			return true;
		if (info.getMajorObjectVersion() < 5)
			return false;
		if (info.getMinorObjectVersion() >= 1)
			return true;
		//else ...
		return false;
	}
	
	/**
	 * Returns the constructor of the Java class that takes a CacheObject
	 */
	private Constructor getJavaConstructor( boolean ignoreMissingClass) throws CacheException {
		if( mJavaConstructor == null ) {
			try {
				// getConstructor only finds public constructors, so the bound class needs a public
				// constructor with a single CacheObject parameter; without one, SystemError is
				// raised.
				mJavaConstructor = getJavaClass(ignoreMissingClass).getConstructor( new Class[] { CacheObject.class });
			} catch (NoSuchMethodException e) {
				throw new SystemError( e, "Exception during call to invoke of " + this);
			}
		}
		return mJavaConstructor;
	}
	
	protected static void checkPersistentClass(Database db) throws CacheException {
		// Each shared class is fetched only while its field is null, so the first database to call
		// this fixes them for every instance.
		if (PERSISTENT_CLASS == null)
			PERSISTENT_CLASS = db.getCacheClass(Persistent.getCacheClassName());
		if (SERIAL_CLASS == null)
			SERIAL_CLASS = db.getCacheClass(SerialObject.getCacheClassName());
	}
	
	protected abstract SysDatabase getDatabase();

	public boolean isExternallyMapped() throws CacheException {
		
		SysDatabase db = getDatabase();
		// Without an object mapper no class is externally mapped, and the proxy class is never
		// looked up.
		if (! db.hasObjectMapper())
			return false;
		
		if (JGW_PROXY_CLASS==null)
			JGW_PROXY_CLASS = db.getCacheClass("EnsLib.JavaGateway.JavaGatewayProxy");
		
		// True for the proxy class itself and for every class deriving from it.
		return JGW_PROXY_CLASS.isAssignableFrom(this);
	}

	public String getVersionPropertyName() throws CacheException {
		return null;
	}

	/**
	 * Every method from here to the end of the class throws UnsupportedOperationException; only a
	 * subclass override makes any of them usable.
	 */
	public CacheField[][] getFieldsByOrder() throws CacheException {
		throw new UnsupportedOperationException(
			"Method getFieldsByOrder() is not implemented in class "
				+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKey createPrimaryKey() throws CacheException {
		throw new UnsupportedOperationException(
			"Method createPrimaryKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKey createPrimaryKey(String primaryKeyName) throws CacheException {
		throw new UnsupportedOperationException(
			"Method createPrimaryKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public Object openByKey(CandidateKey key) throws CacheException {
		throw new UnsupportedOperationException(
			"Method openByKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public Object openByPrimaryKey(String primaryKeyValue) throws CacheException {
		throw new UnsupportedOperationException(
			"Method openByKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public boolean deleteObjectByKey(CandidateKey key) throws CacheException {
		throw new UnsupportedOperationException(
			"Method deleteObjectByKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public boolean deleteObjectByPrimaryKey(String primaryKeyValue) throws CacheException {
		throw new UnsupportedOperationException(
			"Method deleteObjectByPrimaryKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public int getClassTypeId() {
		throw new UnsupportedOperationException(
			"Method getClassTypeId is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public boolean hasDeleteIdMethod() {
		throw new UnsupportedOperationException(
			"Method hasDeleteIdMethod() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public boolean hasExistsIdMethod() {
		throw new UnsupportedOperationException(
			"Method hasExistsIdMethod() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
	public boolean hasOpenIdMethod() {
		throw new UnsupportedOperationException(
			"Method hasOpenIdMethod() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
	public boolean hasOpenMethod() {
		throw new UnsupportedOperationException(
			"Method hasOpenMethod() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
    public boolean eagerFetchRequiredForPOJO() throws CacheException {
        throw new UnsupportedOperationException(
            "Method eagerFetchRequiredForPOJO() is not implemented in class "
            + "com.selberix.cache.oldmetadata.AbstractCacheClass");
    }
	public boolean isChild() {
		throw new UnsupportedOperationException(
			"Method isChild() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
	public String getParentClassName() {
		throw new UnsupportedOperationException(
			"Method getParentClassName() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public TableMetadata getSQLTableMetadata() {
		throw new UnsupportedOperationException(
		"Method getChildTableMetadata() is not implemented in class " 
		+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKeyInfo[] getAvailableCandidateKeys()
		throws CacheException {
		throw new UnsupportedOperationException(
			"Method getAvailableCandidateKeys() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKeyInfo getBestCandidateKey() throws CacheException {
		throw new UnsupportedOperationException(
			"Method getBestCandidateKey() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public CandidateKeyInfo getKeyInfo(String keyName) throws CacheException {
		throw new UnsupportedOperationException(
			"Method getKeyInfo() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
	
	public CacheSerialStorageMetadata getSerialStateInfo() {
		throw new UnsupportedOperationException(
			"Method getSerialStateInfo() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public String getSchemaName() {
		throw new UnsupportedOperationException(
			"Method getSchemaName() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}

	public int getRowIdJDBCCode() {
		throw new UnsupportedOperationException(
			"Method getRowIdJDBCCode() is not implemented in class "
			+ "com.selberix.cache.oldmetadata.AbstractCacheClass");
	}
}
