package com.selberix.cache;

import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.cache.oldmetadata.AbstractCacheClass;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.ConnectionInfo;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.CandidateKey;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.ObjectServerInfo;
import com.selberix.objects.reflect.CacheField;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the databases that the proxies and the metadata classes work through. Opening,
 * deleting and finding objects run the generic class methods of the server's classes
 * (%New, %Open, %DeleteId, %ExistsId and the methods of the unique indices); queries and
 * calls go through the connection's JDBC driver.
 */
public abstract class SysDatabase implements Database {

    protected final CacheConnection mConnection;

    protected SysDatabase(CacheConnection connection) {
        mConnection = connection;
    }

    public abstract Dataholder[] runClassMethod(String className, String methodName, int[] passby, Dataholder[] args,
                                                int callmode) throws CacheException;

    /** Records a class and the Java class bound to it (null when not yet bound). */
    public abstract void addClass(AbstractCacheClass cc, String javaClassName) throws CacheException;

    /** Makes a field of the record that FieldIterator read. */
    public abstract CacheField createCacheField(String name, String type, String elementType, String javaType,
                                                int ii, int jj, int kk);

    /** A new object that exists on the client only. */
    public abstract CacheObject newClientObject(String className) throws CacheException;

    public Dataholder runClassMethod(String className, String methodName, Dataholder[] args, int callmode)
        throws CacheException {
        return runClassMethod(className, methodName, new int[0], args, callmode)[0];
    }

    /**
     * A status is the list (code, message); code 0 is success.
     */
    public void parseStatus(Dataholder status) throws CacheException {
        int code = status.getStatusCode();
        if (code == 0)
            return;
        String message;
        try {
            message = String.valueOf(SysListProxy.getWrappedItem(status.getSysList(), 1));
        } catch (SQLException e) {
            message = "Error " + code;
        }
        throw new CacheServerException(message, code);
    }

    private CacheObject object(Dataholder dh, String what) throws CacheException {
        CacheObject obj = dh.getCacheObject();
        if (obj == null)
            throw new CacheException("Unable to " + what);
        return obj;
    }

    public CacheObject newCacheObject(String className) throws CacheException {
        return object(runClassMethod(className, "%New", new Dataholder[0], 1), "create an object of class " + className);
    }

    public CacheObject newCacheObject(String className, String initValue) throws CacheException {
        return object(runClassMethod(className, "%New", new Dataholder[] {new Dataholder(initValue)}, 1),
                      "create an object of class " + className);
    }

    /** Opens by id, or by oid: the data of an Oid. */
    public CacheObject openCacheObject(String className, String id) throws CacheException {
        return object(runClassMethod(className, "%Open", new Dataholder[] {new Dataholder(id)}, 1),
                      "open object " + id + " of class " + className);
    }

    public CacheObject openCacheObject(String className, String id, int concurrency) throws CacheException {
        return object(runClassMethod(className, "%Open", new Dataholder[] {new Dataholder(id), new Dataholder(concurrency)}, 1),
                      "open object " + id + " of class " + className);
    }

    /** An object from its serialized state. */
    public CacheObject deserializeObject(String className, byte[] state) throws CacheException {
        return object(runClassMethod(className, "%Open", new Dataholder[] {new Dataholder(Dataholder.BINARY, state)}, 1),
                      "open a serialized object of class " + className);
    }

    public void deleteObject(String className, Id id) throws CacheException {
        parseStatus(runClassMethod(className, "%DeleteId", new Dataholder[] {new Dataholder(id.toString())}, 0));
    }

    public void deleteObject(String className, Id id, int concurrency) throws CacheException {
        parseStatus(runClassMethod(className, "%DeleteId",
                                   new Dataholder[] {new Dataholder(id.toString()), new Dataholder(concurrency)}, 0));
    }

    public boolean existsObject(String className, Id id) throws CacheException {
        return runClassMethod(className, "%ExistsId", new Dataholder[] {new Dataholder(id.toString())}, 0).getBooleanValue();
    }

    private static Dataholder[] keyArgs(CandidateKey key, int extra) {
        List values = key.getValues();
        Dataholder[] args = new Dataholder[values.size() + extra];
        for (int i = 0; i < values.size(); i++)
            args[i] = new Dataholder((String) values.get(i));
        return args;
    }

    /** Runs the index's Delete method. */
    public void deleteObject(String className, CandidateKey key) throws CacheException {
        parseStatus(runClassMethod(className, key.getName() + "Delete", keyArgs(key, 0), 0));
    }

    /**
     * Runs the index's Open method; when it finds nothing its status is thrown.
     */
    public CacheObject openByKey(String className, CandidateKey key, int concurrency) throws CacheException {
        Dataholder[] args = keyArgs(key, 2);
        args[args.length - 2] = new Dataholder(concurrency);
        args[args.length - 1] = Dataholder.create(Integer.valueOf(0));
        Dataholder[] outs = runClassMethod(className, key.getName() + "Open", new int[] {args.length}, args, 1);
        if (outs[0].getCacheObject() == null)
            parseStatus(outs[1]);
        return object(outs[0], "open " + key);
    }

    public Iterator openByQuery(String className, String whereClause) throws CacheException {
        return openByQuery(className, whereClause, new Object[0]);
    }

    /**
     * Opens each object whose row the where clause selects; params are its parameter values.
     */
    public Iterator openByQuery(String className, String whereClause, Object[] params) throws CacheException {
        List objects = new ArrayList();
        try {
            PreparedStatement ps = mConnection.prepareStatement(
                "SELECT %ID FROM " + ParseUtils.className2tableName(className) + " WHERE " + whereClause);
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
                objects.add(openCacheObject(className, rs.getString(1)).newJavaInstance(true));
            ps.close();
        } catch (SQLException e) {
            throw new CacheException(e, "Error querying class " + className);
        }
        return objects.iterator();
    }

    public CallableStatement prepareCall(String sql) throws CacheException {
        try {
            return mConnection.prepareCall(sql);
        } catch (SQLException e) {
            throw new CacheException(e, "Error preparing " + sql);
        }
    }

    public ConnectionInfo getConnectionInfo() {
        return mConnection.getConnectionInfo();
    }

    public int getReflectionVersion() {
        return mConnection.getReflectionVersion();
    }

    public ObjectServerInfo getServerInfo() {
        return new ObjectServerInfo(mConnection.getMajorObjectVersion(), mConnection.getMinorObjectVersion());
    }

    /** The loader of the generated Java classes: the one that loaded this library. */
    public ClassLoader getClassLoader() {
        return SysDatabase.class.getClassLoader();
    }

    /** No object mapper is registered with this client. */
    public boolean hasObjectMapper() {
        return false;
    }

    public Object getExternalObject(Object oref) {
        throw new UnsupportedOperationException("Method getExternalObject() is not implemented in class com.selberix.cache.SysDatabase");
    }

    /**
     * The object factory for the replies of a connection: this database, which turns a
     * serialized object into its Java instance.
     */
    public SysDatabase getObjectFactory(CacheConnection connection) {
        return this;
    }

    /**
     * Reads a serialized object from a reply, its class name then its serialized state, and
     * gives its Java instance.
     */
    public Object deserialize(Object wire) throws SQLException {
        String className = SysListProxy.getString(wire);
        byte[] state = SysListProxy.getByte(wire);
        try {
            return deserializeObject(className, state).newJavaInstance(true);
        } catch (CacheException e) {
            throw new SQLException(e.getMessage(), "S1000", e);
        }
    }
}
