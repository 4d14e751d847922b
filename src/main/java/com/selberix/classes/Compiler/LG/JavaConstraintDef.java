package com.selberix.classes.Compiler.LG;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.RegisteredObject;
import com.selberix.classes.SerialObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;

import java.io.Serializable;
import java.util.List;

/** <hr/><code>Class&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; %Compiler.LG.JavaConstraintDef  </code>
* <p>
 @see CacheClass */
public class JavaConstraintDef extends SerialObject implements Serializable {

	/** serialVersionUID for Serialization */
	private static final long serialVersionUID = 2444L;

	/** class name for this serial class */
	private static String CACHE_CLASS_NAME = "%Compiler.LG.JavaConstraintDef";

	/** <b>constructor</b>: wraps an existing CacheObject as JavaConstraintDef.
	* @param cacheobj CacheObject
	* @throws CacheException
	*/
	public JavaConstraintDef(CacheObject cacheobj) throws CacheException {
		// Wraps an object that already exists and creates nothing on the server.
		super(cacheobj);
	}

	/** <b>constructor</b>: creates a new %Compiler.LG.JavaConstraintDef object in Cache from the given string and wraps it in Java.
	* @param database Database
	* @param initValue String
	* @throws CacheException
	*/
	public JavaConstraintDef(Database database, String initValue) throws CacheException {
		// The cast throws ClassCastException for any Database that is not a SysDatabase, and the
		// same holds for every static helper here. Unlike the one-argument constructor, this
		// passes initValue on to newCacheObject as well.
		super(((SysDatabase) database).newCacheObject(CACHE_CLASS_NAME, initValue));
	}

	/** <b>createClientObject</b>: creates a client %Compiler.LG.JavaConstraintDef object, wraps it with JavaConstraintDef in Java and returns the wrapper to the caller.
	 * @param database Database
	 * @return  RegisteredObject*/
	public static RegisteredObject createClientObject(Database database) throws CacheException {
		// The wrapper is always a JavaConstraintDef, whatever class newClientObject is asked for.
		CacheObject cacheobj = ((SysDatabase) database).newClientObject(CACHE_CLASS_NAME);
		return new JavaConstraintDef(cacheobj);
	}

	/** <b>open</b>: deserializes a %Compiler.LG.JavaConstraintDef object from its serialized form and returns its Java instance.
	 * @return SerialObject
	 * @param database Database
	 * @param binOid byte array
	 * @throws CacheException
	 */
	public static SerialObject open(Database database, byte[] binOid) throws CacheException {
		CacheObject cache_obj = ((SysDatabase) database).deserializeObject(CACHE_CLASS_NAME, binOid);
		// The Java class comes from newJavaInstance, so the cast fails with ClassCastException if
		// that instance is not a SerialObject.
		return (SerialObject) cache_obj.newJavaInstance();
	}

	/** <b>constructor</b>: creates new empty instance of JavaConstraintDef in Cachè and returns its reference in Java.
	* @param database Database
	* @throws CacheException
	*/
	public JavaConstraintDef(Database database) throws CacheException {
		// Creates a new server-side object with no initial string, in contrast to the two-argument
		// constructor.
		super(((SysDatabase) database).newCacheObject(CACHE_CLASS_NAME));
	}

	/** <b> static _open </b>: containing _ prefix - wrapper for 'open' method.
	* @param Database database
	* @param Oid oid
	* @return RegisteredObject
	* @throws CacheException
	*/
	public static RegisteredObject _open( Database database , Oid oid  ) throws CacheException {
		return open(database, oid);
	}

	/** <b> static open </b>: opens the %Compiler.LG.JavaConstraintDef object with the given Oid and returns its Java instance.
	* @param Database database
	* @param Oid oid
	* @return RegisteredObject
	* @throws CacheException
	*/
	public static RegisteredObject open( Database database , Oid oid  ) throws CacheException {
		// A null oid fails here with NullPointerException before the server is contacted.
		CacheObject cache_obj = ((SysDatabase) database).openCacheObject( CACHE_CLASS_NAME, oid.getData() );
		// The returned object is whatever newJavaInstance builds, cast only to RegisteredObject
		// and not to JavaConstraintDef.
		com.selberix.classes.RegisteredObject rob = (com.selberix.classes.RegisteredObject) cache_obj.newJavaInstance();
		return rob;
	}

	/** <b> static _open </b>: containing _ prefix - wrapper for 'open' method.
	* @param Database database
	* @param Oid oid
	* @param int concurrency
	* @return RegisteredObject
	* @throws CacheException
	*/
	public static RegisteredObject _open( Database database , Oid oid , int concurrency ) throws CacheException {
		return open(database, oid, concurrency);
	}

	/** <b> static open </b>: opens the %Compiler.LG.JavaConstraintDef object with the given Oid and concurrency and returns its Java instance.
	* @param Database database
	* @param Oid oid
	* @param int concurrency
	* @return RegisteredObject
	* @throws CacheException
	*/
	public static RegisteredObject open( Database database , Oid oid , int concurrency ) throws CacheException {
		// Same as the two-argument open, except that concurrency is forwarded to openCacheObject
		// unchanged.
		CacheObject cache_obj = ((SysDatabase) database).openCacheObject( CACHE_CLASS_NAME, oid.getData() , concurrency );
		com.selberix.classes.RegisteredObject rob = (com.selberix.classes.RegisteredObject) cache_obj.newJavaInstance();
		return rob;
	}

	/** <b> static delete </b>: deletes the object with the given id from the database.
	* @param Database database
	* @param Id id
	* @throws CacheException
	*/
	public static void delete( Database database , Id id  ) throws CacheException {
		((SysDatabase) database).deleteObject(CACHE_CLASS_NAME, id);
	}

	/** <b> static delete </b>: deletes the object with the given id from the database.
	* @param Database database
	* @param Id id
	* @param int concurrency
	* @throws CacheException
	*/
	public static void delete( Database database , Id id , int concurrency ) throws CacheException {
		((SysDatabase) database).deleteObject( CACHE_CLASS_NAME, id , concurrency );
	}

	/** <b> static _deleteId </b>: containing _ prefix - wrapper for 'delete' method.
	* @param Database database
	* @param Id id
	* @throws CacheException
	*/
	public static void _deleteId( Database database , Id id  ) throws CacheException {
		// Only forwards to delete, so both names have identical behaviour.
		delete( database , id  );
	}

	/** <b> static _deleteId </b>: containing _ prefix - wrapper for 'delete' method.
	* @param Database database
	* @param Id id
	* @param int concurrency
	* @throws CacheException
	*/
	public static void _deleteId( Database database , Id id , int concurrency ) throws CacheException {
		// Only forwards to delete with the concurrency value unchanged.
		delete( database , id , concurrency );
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

	/** <b> static checkAllFieldsValid </b>: checks all fields of this class  */
	public static  void checkAllFieldsValid(Database database) throws CacheException {
		// Passing JavaConstraintDef.class ties the check to this wrapper, so a subclass calling
		// this still checks this class.
		checkAllFieldsValid( database, CACHE_CLASS_NAME, JavaConstraintDef.class );
	}

	/** <b> static checkAllMethods </b>: checks all methods of this class  */
	public static  void checkAllMethods(Database database) throws CacheException {
		checkAllMethods( database, CACHE_CLASS_NAME, JavaConstraintDef.class );
	}

	/**<b>property ConstraintData </b> property indexes */
	static private int ii_ConstraintData = 2, jj_ConstraintData = 0, kk_ConstraintData = 2;
	/** <b> static checkConstraintDataValid </b>: checks property ConstraintData */
	public static  void checkConstraintDataValid(Database database) throws CacheException {
		// The getter below reads ii and jj too; kk is the property's own slot, as for every other
		// property here.
		checkZobjValid(database, CACHE_CLASS_NAME, "ConstraintData", ii_ConstraintData, jj_ConstraintData, kk_ConstraintData );
	}
	/** Getter for property ConstraintData. It retrives List Object from Cache.*/
	public List getConstraintData() throws CacheException {
		// ConstraintData is read through getCacheObject rather than getString, and passes 1 where
		// the string and boolean getters pass 0. There is no setter for this property.
		CacheObject cache_obj = mInternal.getProperty( ii_ConstraintData, jj_ConstraintData, 1, "ConstraintData").getCacheObject();
		// An unset ConstraintData gives back null, not an empty list, so callers must check for
		// null before iterating.
		if (cache_obj == null) {
			return null;
		} else {
			// The concrete List type is whatever newJavaInstance builds for the server object. The
			// result is a raw List, so element types are not checked at compile time.
			return (java.util.List) cache_obj.newJavaInstance();
		}
	}

	/**<b>property ConstraintFields </b> property indexes */
	static private int ii_ConstraintFields = 3, jj_ConstraintFields = 0, kk_ConstraintFields = 3;
	/** <b> static checkConstraintFieldsValid </b>: checks property ConstraintFields */
	public static  void checkConstraintFieldsValid(Database database) throws CacheException {
		checkZobjValid(database, CACHE_CLASS_NAME, "ConstraintFields", ii_ConstraintFields, jj_ConstraintFields, kk_ConstraintFields );
	}
	/** Getter for property ConstraintFields. It retrives String Object from Cache.*/
	public String getConstraintFields() throws CacheException {
		// Every getter and setter of a property must pass that property's own ii/jj/kk fields.
		// Mixing in another property's indexes reads or writes the wrong slot even though the name
		// string is correct.
		return mInternal.getProperty( ii_ConstraintFields, jj_ConstraintFields, 0, "ConstraintFields").getString();
	}
	/** Setter for property ConstraintFields. It sets String Object in Cache.
	@param value String */
	public void setConstraintFields(String value) throws CacheException {
		// The value is wrapped as given. A null String is not rejected on the Java side.
		Dataholder dh = new Dataholder(value);
		mInternal.setProperty(ii_ConstraintFields, jj_ConstraintFields, kk_ConstraintFields, 0, "ConstraintFields", dh);
	}

	/**<b>property ConstraintObjectName </b> property indexes */
	static private int ii_ConstraintObjectName = 4, jj_ConstraintObjectName = 0, kk_ConstraintObjectName = 4;
	/** <b> static checkConstraintObjectNameValid </b>: checks property ConstraintObjectName */
	public static  void checkConstraintObjectNameValid(Database database) throws CacheException {
		checkZobjValid(database, CACHE_CLASS_NAME, "ConstraintObjectName", ii_ConstraintObjectName, jj_ConstraintObjectName, kk_ConstraintObjectName );
	}
	/** Getter for property ConstraintObjectName. It retrives String Object from Cache.*/
	public String getConstraintObjectName() throws CacheException {
		return mInternal.getProperty( ii_ConstraintObjectName, jj_ConstraintObjectName, 0, "ConstraintObjectName").getString();
	}
	/** Setter for property ConstraintObjectName. It sets String Object in Cache.
	@param value String */
	public void setConstraintObjectName(String value) throws CacheException {
		Dataholder dh = new Dataholder(value);
		mInternal.setProperty(ii_ConstraintObjectName, jj_ConstraintObjectName, kk_ConstraintObjectName, 0, "ConstraintObjectName", dh);
	}

	/**<b>property ConstraintSQLName </b> property indexes */
	static private int ii_ConstraintSQLName = 5, jj_ConstraintSQLName = 0, kk_ConstraintSQLName = 5;
	/** <b> static checkConstraintSQLNameValid </b>: checks property ConstraintSQLName */
	public static  void checkConstraintSQLNameValid(Database database) throws CacheException {
		checkZobjValid(database, CACHE_CLASS_NAME, "ConstraintSQLName", ii_ConstraintSQLName, jj_ConstraintSQLName, kk_ConstraintSQLName );
	}
	/** Getter for property ConstraintSQLName. It retrives String Object from Cache.*/
	public String getConstraintSQLName() throws CacheException {
		return mInternal.getProperty( ii_ConstraintSQLName, jj_ConstraintSQLName, 0, "ConstraintSQLName").getString();
	}
	/** Setter for property ConstraintSQLName. It sets String Object in Cache.
	@param value String */
	public void setConstraintSQLName(String value) throws CacheException {
		Dataholder dh = new Dataholder(value);
		mInternal.setProperty(ii_ConstraintSQLName, jj_ConstraintSQLName, kk_ConstraintSQLName, 0, "ConstraintSQLName", dh);
	}

	/**<b>property Runnable </b> property indexes */
	static private int ii_Runnable = 6, jj_Runnable = 0, kk_Runnable = 6;
	/** <b> static checkRunnableValid </b>: checks property Runnable */
	public static  void checkRunnableValid(Database database) throws CacheException {
		checkZobjValid(database, CACHE_CLASS_NAME, "Runnable", ii_Runnable, jj_Runnable, kk_Runnable );
	}
	/** Getter for property Runnable. It retrives boolean Object from Cache.*/
	public boolean getRunnable() throws CacheException {
		// Reads the property through getBooleanValue, and setRunnable writes it back through a
		// boolean Dataholder.
		return mInternal.getProperty( ii_Runnable, jj_Runnable, 0, "Runnable").getBooleanValue();
	}
	/** Setter for property Runnable. It sets boolean Object in Cache.
	@param value boolean */
	public void setRunnable(boolean value) throws CacheException {
		Dataholder dh = new Dataholder(value);
		mInternal.setProperty(ii_Runnable, jj_Runnable, kk_Runnable, 0, "Runnable", dh);
	}

	/**<b>%ClassName()</b>: It returns the class name.	  */
	public static  String sys_ClassName(Database database,boolean quoted) throws CacheException {
		Dataholder[] dh = new Dataholder[ 1 ];
		dh[0] = new Dataholder( quoted);
		// The trailing 0 is passed to every runClassMethod call in this class. The returned holder
		// is read as a String.
		return ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%ClassName" , dh , 0 ).getString() ;
	}
	/** <b>static %Delete</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.%Delete.*/
	public static  void sys_Delete(Database database) throws CacheException {
		Dataholder[] dh = new Dataholder[ 0 ];
		// The server status is handed to parseStatus instead of being returned, so this void
		// method gives the caller no status value. An empty argument array calls %Delete with no
		// arguments at all.
		database.parseStatus( ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%Delete" , dh , 0 ) );
	}
	/** <b>static %Delete</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.%Delete.*/
	public static  void sys_Delete(Database database,Oid oid) throws CacheException {
		Dataholder[] dh = new Dataholder[ 1 ];
		dh[0] = new Dataholder( oid );
		database.parseStatus( ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%Delete" , dh , 0 ) );
	}
	/** <b>static %Delete</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.%Delete.*/
	public static  void sys_Delete(Database database,Oid oid,int concurrency) throws CacheException {
		// Arguments are positional: the oid must stay at index 0 and concurrency at index 1. The
		// array length must equal the number of arguments given, with no trailing null slots.
		Dataholder[] dh = new Dataholder[ 2 ];
		dh[0] = new Dataholder( oid );
		dh[1] = new Dataholder( concurrency );
		database.parseStatus( ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%Delete" , dh , 0 ) );
	}
	/** <b>static %DeleteId</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.%DeleteId.*/
	public static  void sys_DeleteId(Database database,String id) throws CacheException {
		// The id is sent as a String, unlike delete, which takes an Id object.
		Dataholder[] dh = new Dataholder[ 1 ];
		dh[0] = new Dataholder( id );
		database.parseStatus( ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%DeleteId" , dh , 0 ) );
	}
	/** <b>static %DeleteId</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.%DeleteId.*/
	public static  void sys_DeleteId(Database database,String id,int concurrency) throws CacheException {
		Dataholder[] dh = new Dataholder[ 2 ];
		dh[0] = new Dataholder( id );
		dh[1] = new Dataholder( concurrency );
		database.parseStatus( ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "%DeleteId" , dh , 0 ) );
	}
	/** <b>static LogicalToOdbc</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.LogicalToOdbc.*/
	public static  String LogicalToOdbc(Database database) throws CacheException {
		// This overload passes no value, so the server method runs with its argument left unset.
		// Use the String overload to convert a specific value.
		Dataholder[] dh = new Dataholder[ 0 ];
		return ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "LogicalToOdbc" , dh , 0 ).getString() ;
	}
	/** <b>static LogicalToOdbc</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.LogicalToOdbc.*/
	public static  String LogicalToOdbc(Database database,String value) throws CacheException {
		Dataholder[] dh = new Dataholder[ 1 ];
		dh[0] = new Dataholder( value);
		return ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "LogicalToOdbc" , dh , 0 ).getString() ;
	}
	/** <b>static OdbcToLogical</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.OdbcToLogical.*/
	public static  String OdbcToLogical(Database database) throws CacheException {
		// This overload passes no value, so OdbcToLogical runs with its argument left unset.
		Dataholder[] dh = new Dataholder[ 0 ];
		return ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "OdbcToLogical" , dh , 0 ).getString() ;
	}
	/** <b>static OdbcToLogical</b> method. It Invokes in Cache %Compiler.LG.JavaConstraintDef.OdbcToLogical.*/
	public static  String OdbcToLogical(Database database,String value) throws CacheException {
		Dataholder[] dh = new Dataholder[ 1 ];
		dh[0] = new Dataholder( value);
		return ((SysDatabase)database).runClassMethod( CACHE_CLASS_NAME, "OdbcToLogical" , dh , 0 ).getString() ;
	}

}
