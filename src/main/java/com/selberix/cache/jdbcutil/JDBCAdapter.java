package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Class metadata from the server's reflection procedures, called through the project's own JDBC
 * driver: the method records and property records in the layouts that MethodIterator and
 * FieldIterator read, the superclasses and the Java package of a class.
 */
public class JDBCAdapter {

    private final CacheConnection mConnection;

    public JDBCAdapter(CacheConnection connection) {
        mConnection = connection;
    }

    public CacheConnection getConnection() {
        return mConnection;
    }

    public static CacheConnection getCacheConnection(Connection conn) throws CacheException {
        if (conn instanceof CacheConnection)
            return (CacheConnection) conn;
        throw new CacheException("Connection is not a CacheConnection: " + conn);
    }

    /** Calls "? = call procedure(className)" and gives its return value. */
    private Object call(String procedure, int type, String className) throws CacheException {
        try {
            CallableStatement cs = mConnection.prepareCall("{? = call " + procedure + "(?)}");
            cs.registerOutParameter(1, type);
            cs.setString(2, className);
            cs.execute();
            Object value = type == Types.VARBINARY ? (Object) cs.getBytes(1) : cs.getString(1);
            cs.close();
            return value;
        } catch (SQLException e) {
            throw new CacheException(e, "Error reading the metadata of class " + className);
        }
    }

    /** The method records of the class, null when the server does not know it. */
    public byte[] getClassMethods(String className) throws CacheException {
        return (byte[]) call("%Reflection.Methods", Types.VARBINARY, className);
    }

    /** A status, then the property records of the class. */
    public byte[] getClassProperties(String className) throws CacheException {
        return (byte[]) call("%Reflection.Properties", Types.VARBINARY, className);
    }

    /** The names of the superclasses, null when the server does not know the class. */
    public String[] getSuperclasses(String className) throws CacheException {
        String names = (String) call("%Reflection.Superclasses", Types.VARCHAR, className);
        if (names == null)
            return null;
        return names.length() == 0 ? new String[0] : names.split(",");
    }

    public String getJavaPackage(String className) throws CacheException {
        return (String) call("%Reflection.JavaPackage", Types.VARCHAR, className);
    }
}
