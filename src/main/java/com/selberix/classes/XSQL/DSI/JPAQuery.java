package com.selberix.classes.XSQL.DSI;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.QuickStatement;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StatusCodeHolder;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Java proxy for the server class named in CACHE_CLASS_NAME. Every static method forwards to the
 * Database using that name, so it must match the server class exactly. Instance getters and
 * setters work on the wrapped mInternal object.
 */
public class JPAQuery extends com.selberix.classes.Persistent {

  @SuppressWarnings("unused")
  private static final long serialVersionUID = 6587L;

  /** Cache class name */
  @SuppressWarnings("hiding")
  private static String CACHE_CLASS_NAME = "%XSQL.DSI.JPAQuery";

  /**
   *   Wraps an existing Cache object.
   *
   */
  public JPAQuery(CacheObject mInternal) throws CacheException {
    // Every constructor ends here. mInternal then backs getCacheClass and all property getters and
    // setters.
    super(mInternal);
  }

  // All constructors call super(CacheObject)
  public JPAQuery(Database db, String id) throws CacheException {
    // db must be a SysDatabase, or this cast throws ClassCastException. The same holds for every
    // method below that casts db.
    super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME, id));
  }

  public JPAQuery(Database db) throws CacheException {
    // Creates a new server object of this class without an id.
    super(((SysDatabase)db).newCacheObject(CACHE_CLASS_NAME));
  }

  /**
   *   Creates objects of the class type of this class from the
   * supplied collection.
   *
   */
  public static void createObjects(Database db, Collection objects) throws CacheException {
    db.createObjects(CACHE_CLASS_NAME, objects);
  }

  /** Same as open(Database, Id) */
  static public RegisteredObject _open(Database db, Id id) throws CacheException {
    return open(db, id);
  }


  /**
   *   Opens a Java proxy object
   * of the class type of this class.
   *
   */
  static public RegisteredObject open(Database db, Id id) throws CacheException {
    // id.toString() is sent as the object id, so a null id throws NullPointerException before any
    // server call.
    return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,id.toString()).newJavaInstance();
  }

  /** Same as open(Database, Id, int) */
  static public RegisteredObject _open(Database db, Id id, int concurrency) throws CacheException {
    return open(db, id, concurrency);
  }

  /**
   *   Opens a Java proxy object
   * of the class type of this class with the given concurrency.
   *
   */
  static public RegisteredObject open(Database db, Id id, int concurrency) throws CacheException {
    return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,id.toString(),concurrency).newJavaInstance();
  }

  /** Same as open(Database, Oid) */
  static public RegisteredObject _open(Database db, Oid oid) throws CacheException {
    return open(db, oid);
  }


  /**
   *   Opens a Java proxy object
   * of the class type of this class.
   *
   */
  static public RegisteredObject open(Database db, Oid oid) throws CacheException {
    // The raw oid data is sent, not a string id, so a null oid fails here before any server call.
    return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.getData()).newJavaInstance();
  }

  /** Same as open(Database, Oid, int) */
  static public RegisteredObject _open(Database db, Oid oid, int concurrency) throws CacheException {
    return open(db, oid, concurrency);
  }

  /**
   *   Opens a Java proxy object
   * of the class type of this class with the given concurrency.
   *
   */
  static public RegisteredObject open(Database db, Oid oid, int concurrency) throws CacheException {
    return (RegisteredObject)((SysDatabase)db).openCacheObject(CACHE_CLASS_NAME,oid.getData(),concurrency).newJavaInstance();
  }
  
  /**
 * Returns a <code>CandidateKey</code> object for the index <code>IDK</code>
 * 
 * @see #createIDKKey(Database,String)
 * 
 */
  static public CandidateKey createIDKKey(Database db) throws CacheException {
    return db.getCacheClass(CACHE_CLASS_NAME).createKey("IDK");
  }

/**
 * Returns a <code>CandidateKey</code> object with the index <code>IDK</code>
 * prefilled with the supplied keyValue.
 * 
 * @param db The database that this will later be used with.
 * @param keyValue one of the keys for the index <code>IDK</code>
 * 
 */
  static public CandidateKey createIDKKey(Database db, String keyValue) throws CacheException {
    return db.getCacheClass(CACHE_CLASS_NAME).createKey("IDK", keyValue);
  }
  
 
  
/**
  * Deletes the object with the index <code>IDK</code> that matches the
  * supplied value.
  *
  * @param db The database to delete from.
  * @param keyValue one of the value for the index <code>IDK</code>
  *
  * @see #createIDKKey(Database, String)
  *
  */

  static public void deleteByIDKKey(Database db, String keyValue) throws CacheException {
    // The key is built from keyValue first and then used to delete, so keyValue must be a value of
    // the IDK index.
    CandidateKey candKey = createIDKKey(db,keyValue);
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME,candKey);
  }

  static public Persistent openByKey(Database db, CandidateKey key) throws CacheException {
    // Opens with concurrency -1. Use the overload below to pass a different value.
    return (Persistent)((SysDatabase)db).openByKey(CACHE_CLASS_NAME, key,-1).newJavaInstance();
  }

  static public void deleteByKey(Database db, CandidateKey key) throws CacheException {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME, key);
  }

  static public Persistent openByKey(Database db, CandidateKey key, int concurrency) throws CacheException {
    return (Persistent)(((SysDatabase)db).openByKey(CACHE_CLASS_NAME, key, concurrency)).newJavaInstance();
  }

  static public Iterator openByQuery(Database db, String whereClause, Object[] params) throws CacheException {
    return db.openByQuery(CACHE_CLASS_NAME, whereClause, params);
  }

  static public Iterator openByQuery(Database db, String whereClause) throws CacheException {
    return db.openByQuery(CACHE_CLASS_NAME, whereClause);
  }

  static public void saveObjects(Database db, Collection objects) throws CacheException {
    db.saveObjects(CACHE_CLASS_NAME, objects);
  }

  static public void delete(Database db, Id id) throws CacheException {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME,id);
  }

  static public void delete(Database db, Id id, int concurrency) throws CacheException {
    ((SysDatabase)db).deleteObject(CACHE_CLASS_NAME,id,concurrency);
  }

  /** Same as delete(Database, Id) */
  static public void _deleteId(Database db, Id id) throws CacheException {
    delete(db, id);
  }

  /** Same as delete(Database, Id, int) */
  static public void _deleteId(Database db, Id id, int concurrency) throws CacheException {
    delete(db, id, concurrency);
  }

  static public boolean exists(Database db, Id id) throws CacheException {
    return ((SysDatabase)db).existsObject(CACHE_CLASS_NAME, id);
  }

  /** Same as exists(Database, Id), boxed */
  static public Boolean _existsId(Database db, Id id) throws CacheException {
    // Wraps the primitive result for callers that need an Object.
    return new Boolean(exists(db, id));
  }

  /**
   *   Returns the Cache class name of this Java class
   *
   */
  public static String getCacheClassName() {
    return CACHE_CLASS_NAME;
  }

  /**
   *   Get the interface to Cache metadata for this object
   *
   */
  @Override
  public CacheClass getCacheClass() throws CacheException {
    return mInternal.getCacheClass();
  }

  /**
   *   Checks that all fields of this class are valid
   *
   */
  public static void checkAllFieldsValid(Database db) throws CacheException {
    // Because this is static and passes JPAQuery.class, a subclass calling it still checks this
    // class, not itself.
    checkAllFieldsValid(db, CACHE_CLASS_NAME, JPAQuery.class);
  }
  
  /**
   * 
   * Returns true if an object of this class type exists with the
   *      specified oid, false otherwise
   */
  public static boolean exists(Database db, Oid oid) throws CacheException {
    return exists(db, oid, CACHE_CLASS_NAME);
  }

  /**
   *   Checks that this class has Java versions of all its Cache methods
   *
   */
  public static void checkAllMethods(Database db) throws CacheException {
    // Passes JPAQuery.class explicitly, so it checks this class's methods even when called through
    // a subclass.
    checkAllMethods(db, CACHE_CLASS_NAME, JPAQuery.class);
  }

  /**
   *   ii_library is the first property index of the library member
   */
  private static int ii_library = 2;

  /**
   *   jj_library is the second property index of the library member
   *
   */
  private static int jj_library = 0;

  /**
   *   kk_library is the column number of the library member
   *
   */
  private static int kk_library = 2;

  /**
   *   Checks that the library field is valid
   *
   */
  public static void checklibraryValid(Database db) throws CacheException {
    // Passes the index triple (2, 0, 2) to checkZobjValid. Run it after changing any of
    // ii_library, jj_library or kk_library, since the getter and setter use them to address the
    // property.
    checkZobjValid(db, CACHE_CLASS_NAME, "library", ii_library, jj_library, kk_library);
  }

  /**
   *   Get value of library
   *
   */
  public java.lang.Integer getlibrary() throws CacheException {
    // The getter passes 0 where the setter passes the column number kk_library.
    return mInternal.getProperty(ii_library, jj_library, 0, "library").getInteger();
  }

  /**
   *   Set the value of library into this object
   *
   */
  public void setlibrary(java.lang.Integer library) throws CacheException {
    com.selberix.cache.Dataholder holder = new com.selberix.cache.Dataholder(library);
    mInternal.setProperty(ii_library, jj_library, kk_library, 0, "library", holder);
  }

  /**
   *   ii_queryName is the first property index of the queryName member
   */
  private static int ii_queryName = 3;

  /**
   *   jj_queryName is the second property index of the queryName member
   *
   */
  private static int jj_queryName = 0;

  /**
   *   kk_queryName is the column number of the queryName member
   *
   */
  private static int kk_queryName = 3;

  /**
   *   Checks that the queryName field is valid
   *
   */
  public static void checkqueryNameValid(Database db) throws CacheException {
    // Uses the triple (3, 0, 3). The getter and setter below must use the same first two indices.
    checkZobjValid(db, CACHE_CLASS_NAME, "queryName", ii_queryName, jj_queryName, kk_queryName);
  }

  /**
   *   Get value of queryName
   *
   */
  public java.lang.String getqueryName() throws CacheException {
    return mInternal.getProperty(ii_queryName, jj_queryName, 0, "queryName").getString();
  }

  /**
   *   Set the value of queryName into this object
   *
   */
  public void setqueryName(java.lang.String queryName) throws CacheException {
    com.selberix.cache.Dataholder holder = new com.selberix.cache.Dataholder(queryName);
    mInternal.setProperty(ii_queryName, jj_queryName, kk_queryName, 0, "queryName", holder);
  }

  /**
   *   ii_statement is the first property index of the statement member
   */
  private static int ii_statement = 4;

  /**
   *   jj_statement is the second property index of the statement member
   *
   */
  private static int jj_statement = 0;

  /**
   *   kk_statement is the column number of the statement member
   *
   */
  private static int kk_statement = 4;

  /**
   *   Checks that the statement field is valid
   *
   */
  public static void checkstatementValid(Database db) throws CacheException {
    // Uses the triple (4, 0, 4). statement is read and written as a String.
    checkZobjValid(db, CACHE_CLASS_NAME, "statement", ii_statement, jj_statement, kk_statement);
  }

  /**
   *   Get value of statement
   *
   */
  public java.lang.String getstatement() throws CacheException {
    return mInternal.getProperty(ii_statement, jj_statement, 0, "statement").getString();
  }

  /**
   *   Set the value of statement into this object
   *
   */
  public void setstatement(java.lang.String statement) throws CacheException {
    com.selberix.cache.Dataholder holder = new com.selberix.cache.Dataholder(statement);
    mInternal.setProperty(ii_statement, jj_statement, kk_statement, 0, "statement", holder);
  }

  /**
   *   ii_targetClass is the first property index of the targetClass member
   */
  private static int ii_targetClass = 5;

  /**
   *   jj_targetClass is the second property index of the targetClass member
   *
   */
  private static int jj_targetClass = 0;

  /**
   *   kk_targetClass is the column number of the targetClass member
   *
   */
  private static int kk_targetClass = 5;

  /**
   *   Checks that the targetClass field is valid
   *
   */
  public static void checktargetClassValid(Database db) throws CacheException {
    // Uses the triple (5, 0, 5). Each property's first index and column number are equal in this
    // class.
    checkZobjValid(db, CACHE_CLASS_NAME, "targetClass", ii_targetClass, jj_targetClass, kk_targetClass);
  }

  /**
   *   Get value of targetClass
   *
   */
  public java.lang.String gettargetClass() throws CacheException {
    return mInternal.getProperty(ii_targetClass, jj_targetClass, 0, "targetClass").getString();
  }

  /**
   *   Set the value of targetClass into this object
   *
   */
  public void settargetClass(java.lang.String targetClass) throws CacheException {
    com.selberix.cache.Dataholder holder = new com.selberix.cache.Dataholder(targetClass);
    mInternal.setProperty(ii_targetClass, jj_targetClass, kk_targetClass, 0, "targetClass", holder);
  }

  /**
   *    sys_AddQuery <br>
   *<p>
   * <b>Arguments</b>
   * <li>queryName is of type String</li>
   * <li>query is of type String</li>
   * <li>targetClass is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_AddQuery(Database db, String queryName, String query, String targetClass) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    args[0] = new Dataholder(queryName);
    args[1] = new Dataholder(query);
    args[2] = new Dataholder(targetClass);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%AddQuery", args, 0);
    // parseStatus turns a failing status from %AddQuery into a CacheException. Without this call
    // the returned status would be ignored.
    db.parseStatus(ret);
  }

  /**
   *    sys_ClassName <br>
   * Runs the %ClassName class method.
   * <p>
   * <b>Arguments</b>
   * <li>full is of type Boolean</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static String sys_ClassName(Database db, Boolean full) throws CacheException {
    Dataholder args [] = new Dataholder[1];
    args[0] = new Dataholder(full);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%ClassName", args, 0);
    // %ClassName returns a value, not a status, so there is no parseStatus call here.
    return ret.getString();
  }

  /**
   *    sys_Delete <br>
   *<p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_Delete(Database db) throws CacheException {
    Dataholder args [] = new Dataholder[0];
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    sys_Delete <br>
   *<p>
   * <b>Arguments</b>
   * <li>bid is of type Oid</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_Delete(Database db, Oid bid) throws CacheException {
    Dataholder args [] = new Dataholder[1];
    args[0] = new Dataholder(bid);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    sys_Delete <br>
   *<p>
   * <b>Arguments</b>
   * <li>bid is of type Oid</li>
   * <li>concurrency is of type Integer</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_Delete(Database db, Oid bid, java.lang.Integer concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(bid);
    args[1] = new Dataholder(concurrency);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Delete", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    sys_DeleteExtent <br>
   *<p>
   * <b>Arguments</b>
   * <li>concurrency is of type Integer</li>
   * <li>oids is of type String , INOUT </li>
   * <li>oids2 is of type String , INOUT </li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_DeleteExtent(Database db, java.lang.Integer concurrency, StringHolder oids, StringHolder oids2) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    int outums [] = new int[2];
    args[0] = new Dataholder(concurrency);
    args[1] = Dataholder.create(oids.value);
    outums[0] = 2;
    args[2] = Dataholder.create(oids2.value);
    outums[1] = 3;
    // outums holds the 1-based positions of the INOUT arguments: 2 and 3 name args[1] and args[2].
    // In the result, outs[0] holds the return status and outs[1] and outs[2] hold the new values,
    // in outums order.
    Dataholder outs [] = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteExtent", outums, args, 0);
    oids.set(outs[1].getString());
    oids2.set(outs[2].getString());
    // The status is checked only after both holders are updated, so oids and oids2 hold the
    // server's values even when this throws.
    db.parseStatus(outs[0]);
  }

  /**
   *    sys_DeleteId <br>
   *<p>
   * <b>Arguments</b>
   * <li>id is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_DeleteId(Database db, String id) throws CacheException {
    Dataholder args [] = new Dataholder[1];
    args[0] = new Dataholder(id);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    sys_DeleteId <br>
   *<p>
   * <b>Arguments</b>
   * <li>id is of type String</li>
   * <li>concurrency is of type Integer</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_DeleteId(Database db, String id, java.lang.Integer concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(id);
    args[1] = new Dataholder(concurrency);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%DeleteId", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    sys_Exists <br>
   *<p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean sys_Exists(Database db) throws CacheException {
    Dataholder args [] = new Dataholder[0];
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Exists", args, 0);
    // %Exists returns a Boolean rather than a status, so a missing object gives false, not an
    // exception.
    return ret.getBoolean();
  }

  /**
   *    sys_Exists <br>
   *<p>
   * <b>Arguments</b>
   * <li>bid is of type Oid</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean sys_Exists(Database db, Oid bid) throws CacheException {
    Dataholder args [] = new Dataholder[1];
    args[0] = new Dataholder(bid);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%Exists", args, 0);
    return ret.getBoolean();
  }

  /**
   *    sys_ExistsId <br>
   *<p>
   * <b>Arguments</b>
   * <li>oid is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean sys_ExistsId(Database db, String oid) throws CacheException {
    Dataholder args [] = new Dataholder[1];
    args[0] = new Dataholder(oid);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%ExistsId", args, 0);
    return ret.getBoolean();
  }

  /**
   *    sys_KillExtent <br>
   *<p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void sys_KillExtent(Database db) throws CacheException {
    Dataholder args [] = new Dataholder[0];
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "%KillExtent", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    IDKCheck <br>
   *<p>
   * <b>Arguments</b>
   * <li>except is of type String</li>
   * <li>keyname is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean IDKCheck(Database db, String except, String keyname) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(except);
    args[1] = new Dataholder(keyname);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKCheck", args, 0);
    return ret.getBoolean();
  }

  /**
   *    IDKCheck <br>
   *<p>
   * <b>Arguments</b>
   * <li>except is of type String</li>
   * <li>keyname is of type String</li>
   * <li>concurrency is of type Integer</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean IDKCheck(Database db, String except, String keyname, java.lang.Integer concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    args[0] = new Dataholder(except);
    args[1] = new Dataholder(keyname);
    args[2] = new Dataholder(concurrency);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKCheck", args, 0);
    return ret.getBoolean();
  }

  /**
   *    IDKDelete <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void IDKDelete(Database db, String indexname, String id) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKDelete", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    IDKDelete <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <li>concurrency is of type Integer</li>
   * <p>
   * @throws com.selberix.objects.CacheException If return status is not ok
   *
   */
  public static void IDKDelete(Database db, String indexname, String id, java.lang.Integer concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    args[2] = new Dataholder(concurrency);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKDelete", args, 0);
    db.parseStatus(ret);
  }

  /**
   *    IDKExists <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean IDKExists(Database db, String indexname, String id) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKExists", args, 0);
    return ret.getBoolean();
  }

  /**
   *    IDKExists <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <li>concurrency is of type String , INOUT </li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static java.lang.Boolean IDKExists(Database db, String indexname, String id, StringHolder concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    int outums [] = new int[1];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    args[2] = Dataholder.create(concurrency.value);
    // Position 3 marks args[2] as INOUT. Its new value comes back in outs[1], while the Boolean
    // result is in outs[0].
    outums[0] = 3;
    Dataholder outs [] = db.runClassMethod(CACHE_CLASS_NAME, "IDKExists", outums, args, 0);
    // concurrency is overwritten with the server's value even though the caller's value was also
    // sent in.
    concurrency.set(outs[1].getString());
    return outs[0].getBoolean();
  }

  /**
   *    IDKOpen <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static JPAQuery IDKOpen(Database db, String indexname, String id) throws CacheException {
    Dataholder args [] = new Dataholder[2];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKOpen", args, 1);
    CacheObject cid = ret.getCacheObject();
    // When the server returns no object, this yields null rather than an exception, so callers
    // must check for it.
    if (cid == null) return null;
    return (JPAQuery) cid.newJavaInstance();
  }

  /**
   *    IDKOpen <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <li>concurrency is of type Integer</li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static JPAQuery IDKOpen(Database db, String indexname, String id, java.lang.Integer concurrency) throws CacheException {
    Dataholder args [] = new Dataholder[3];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    args[2] = new Dataholder(concurrency);
    Dataholder ret = db.runClassMethod(CACHE_CLASS_NAME, "IDKOpen", args, 1);
    CacheObject cid = ret.getCacheObject();
    if (cid == null) return null;
    return (JPAQuery) cid.newJavaInstance();
  }

  /**
   *    IDKOpen <br>
   *<p>
   * <b>Arguments</b>
   * <li>indexname is of type String</li>
   * <li>id is of type String</li>
   * <li>concurrency is of type Integer</li>
   * <li>sc is of type CacheStatus , INOUT </li>
   * <p>
   * @throws com.selberix.objects.CacheException If the call fails
   *
   */
  public static JPAQuery IDKOpen(Database db, String indexname, String id, java.lang.Integer concurrency, StatusCodeHolder sc) throws CacheException {
    Dataholder args [] = new Dataholder[4];
    int outums [] = new int[1];
    args[0] = new Dataholder(indexname);
    args[1] = new Dataholder(id);
    args[2] = new Dataholder(concurrency);
    args[3] = Dataholder.create(sc.value);
    // Position 4 marks args[3], the status holder, as INOUT. The opened object comes back in
    // outs[0].
    outums[0] = 4;
    Dataholder outs [] = db.runClassMethod(CACHE_CLASS_NAME, "IDKOpen", outums, args, 1);
    // sc is set before the null check, so it carries the server status even when no object is
    // returned.
    sc.set(outs[1].getStatusCode());
    CacheObject cid = outs[0].getCacheObject();
    if (cid == null) return null;
    return (JPAQuery) cid.newJavaInstance();
  }

  /**
   *    query_Extent
   */
  public static CacheQuery query_Extent(Database db) throws CacheException {
    // The query name is the SQL form of the class name: package dots become underscores, and the
    // query name follows after an underscore.
    return new CacheQuery(db,"%XSQL_DSI.JPAQuery_Extent",0,0);
  }

  /**
   *    Prepares a call to the jpa_add_named_query stored procedure.
   */
  public static CallableStatement prepare_jpa_add_named_query(Database db) throws CacheException {
    // The three placeholders must be bound before execution. The caller owns the returned
    // statement and must close it.
    return db.prepareCall("{ call %XSQL_DSI.jpa_add_named_query(? , ? , ?) }");
  }

  /**
   *    addToBatchInsert
   *  Adds a row to the batch insert, creating the batch if header is null
   */
  public static Object addToBatchInsert(Object header, Connection conn, Integer inTargetSPI, String inQueryName, String inQuery, String inTargetClass)
      throws SQLException {
    QuickStatement.Batch batch;
    // Only the first call, with a null header, creates a batch, and it needs a CacheConnection to
    // read connection info from. Every later call must pass the object an earlier call returned,
    // because the cast below accepts nothing else.
    if (header == null) {
      CacheConnection cacheConn = null;
      if (conn != null) {
        try {
          cacheConn = JDBCAdapter.getCacheConnection(conn);
        } catch (CacheException ce) {
          // The CacheException cause is dropped and only this message is reported, since this
          // method may throw only SQLException.
          throw new SQLException("Connection is not a CacheConnection.");
        }
      }
      batch = new QuickStatement.Batch(cacheConn.getConnectionInfo());
    }
    else
      batch = (QuickStatement.Batch)header;

    // Each row is appended to the shared list in a fixed order: the leading integer, then
    // targetSPI, queryName, query and targetClass, then one undefined slot. The list is read back
    // by position, so reordering or dropping any of these calls puts every later value in the
    // wrong field.
    SysListProxy.setInteger(batch.list, 5);
    SysListProxy.setIntegerWrapper(batch.list, inTargetSPI);
    SysListProxy.setString(batch.list, inQueryName);
    SysListProxy.setString(batch.list, inQuery);
    SysListProxy.setString(batch.list, inTargetClass);
    SysListProxy.setUndefined(batch.list);
    // flushRecord ends this row, so it must come after the last value. Calling it earlier would
    // split the row's values across two records.
    batch.flushRecord();
    // The same batch is returned so the caller can pass it back as header for each further row,
    // and finally to executeBatchInsert.
    return batch;
  }

  /**
   * executeBatchInsert
   */
  public static List executeBatchInsert(Connection conn, Object header, int updateCount)
      throws SQLException {
    // header must be the batch built by addToBatchInsert after its last row was flushed. The
    // server's result is wrapped in an SList so callers get a List.
    Object list = QuickStatement.Batch.execute("%XSQL_DSI", "JPAQuery", 12, header, conn, updateCount);
    return new SList(list);
  }

  // end of class
};
