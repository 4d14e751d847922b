package com.selberix.cache.jdbcutil;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.CacheException;

import com.selberix.jdbc.SysListProxy;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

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

    public static CacheConnection getCacheConnection(Connection conn) throws CacheException {
        if (conn instanceof CacheConnection)
            return (CacheConnection) conn;
        throw new CacheException("Connection is not a CacheConnection: " + conn);
    }

    /** Calls "? = call procedure(className, args...)" and gives its return value. */
    private Object call(String procedure, int type, String className, String... args) throws CacheException {
        try {
            CallableStatement cs = mConnection.prepareCall("{? = call " + procedure + "(?" + ",?".repeat(args.length) + ")}");
            cs.registerOutParameter(1, type);
            cs.setString(2, className);
            for (int i = 0; i < args.length; i++)
                cs.setString(i + 3, args[i]);
            cs.execute();
            Object value = type == Types.VARBINARY ? cs.getBytes(1) : cs.getString(1);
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

    /** "persistent", "serial", "registered" or "datatype"; null for an unknown class. */
    public String getClassType(String className) throws CacheException {
        return (String) call("%Reflection.ClassType", Types.VARCHAR, className);
    }

    /** The inverse of a relationship property, null when there is none. */
    public String getInverseRelated(String className, String property) throws CacheException {
        return (String) call("%Reflection.Inverse", Types.VARCHAR, className, property);
    }

    /**
     * The column records of a table, or of the serial state of a serial class; null when the
     * server knows neither. Each record is a list: name, role ("id", "parent", "key" or ""),
     * JDBC type, type name, field name, collection type, reference class, element type,
     * updateable, embedded.
     */
    public byte[] getTableColumns(String name) throws CacheException {
        return (byte[]) call("%Reflection.TableColumns", Types.VARBINARY, name);
    }

    /** The serialized %Compiler.LG.JavaPropDef of each property of the class. */
    public byte[] getPropertyDefs(String className) throws CacheException {
        return (byte[]) call("%Reflection.PropertyDefs", Types.VARBINARY, className);
    }

    /**
     * The columns of a table as a class reads them: by name, in the order of the select that
     * getSQL gives, with their 1-based get position and 0-based set position. A class table
     * selects every column, a parent reference first; a collection table (classTable false)
     * leaves out the ID and gives its parent column no set position.
     */
    public TableInfo getTableInfo(String name, boolean classTable) throws CacheException {
        TableInfo info = new TableInfo();
        byte[] records = getTableColumns(name);
        if (records == null)
            return info;
        try {
            List cols = new ArrayList();
            int parents = 0;
            Object list = SysListProxy.createSysList(records, mConnection.getConnectionInfo());
            while (!SysListProxy.atEnd(list)) {
                Object col = SysListProxy.getSysList(list);
                String role = String.valueOf(SysListProxy.getWrappedItem(col, 1));
                if (role.equals("parent"))
                    cols.add(parents++, col);
                else if (classTable || !role.equals("id"))
                    cols.add(col);
            }
            info.mChild = parents > 0;
            for (int i = 0; i < cols.size(); i++) {
                Object col = cols.get(i);
                String colName = SysListProxy.getString(col);
                info.mColumns.add(SQLReservedWords.quote(colName));
                if (!classTable && "parent".equals(SysListProxy.getWrappedItem(col, 1)))
                    continue;
                TableColumnInfo ci = new TableColumnInfo();
                ci.columnForGet = i + 1;
                ci.columnForSet = info.size();
                ci.collectionType = (String) SysListProxy.getWrappedItem(col, 5);
                ci.referenceClass = (String) SysListProxy.getWrappedItem(col, 6);
                ci.elementType = (String) SysListProxy.getWrappedItem(col, 7);
                info.put(colName, ci);
            }
        } catch (SQLException e) {
            throw new CacheException(e, "Bad column records for " + name);
        }
        return info;
    }

    /** The columns of a table by name; see getTableInfo. */
    public static class TableInfo extends LinkedHashMap {
        private final List mColumns = new ArrayList();
        private boolean mChild;

        /** The select list. */
        public String getSQL() {
            return String.join(", ", mColumns);
        }

        public int getColumnCount() {
            return mColumns.size();
        }

        /** True for the table of a child class, which has a parent reference. */
        public boolean isChild() {
            return mChild;
        }
    }

    public static class TableColumnInfo {
        public int columnForGet;
        public int columnForSet;
        /** "LIST" or "ARRAY" for a collection column. */
        public String collectionType;
        public String referenceClass;
        /** "TYPE_PERSISTENT", "TYPE_SERIAL" or "DATATYPE". */
        public String elementType;
    }
}
