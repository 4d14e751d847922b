// Part of the stand-in server (see StandInServer): its built-in classes and procedures.
package com.selberix.standin;

import static com.selberix.standin.ServerClass.arg;
import static com.selberix.standin.ServerClass.optional;
import static com.selberix.standin.ServerClass.status;

import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.jdbc.SysListProxy;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's built-in catalog: the base, datatype and collection classes with the
 * generic methods, %XSQL.DSI.JPAQuery and %Compiler.LG.JavaConstraintDef, the reflection
 * procedures and jpa_add_named_query. Also the H2 table of each persistent class, its _Extent
 * procedure and index methods, and the SQL the generic methods run on it.
 */
final class Catalog {

    static final String STRING = "%Library.String";
    static final String INTEGER = "%Library.Integer";
    static final String BOOLEAN = "%Library.Boolean";
    static final String STATUS = "%Library.Status";
    static final String OID = "%Library.ObjectIdentity";
    static final String BINARY = "%Library.Binary";
    static final String J_STRING = "java.lang.String";
    static final String J_INTEGER = "java.lang.Integer";
    static final String J_BOOLEAN = "java.lang.Boolean";
    static final List OK = status(0, "");

    private Catalog() {
    }

    static void install(StandInServer s) throws SQLException {
        s.addClass(new ServerClass("%Library.RegisteredObject", "registered")
            .method("%New", "%Library.RegisteredObject", "com.selberix.classes.RegisteredObject", true,
                c -> new ServerObject(c.cls), optional("initvalue", STRING, J_STRING))
            .method("%ClassName", STRING, J_STRING, true, c -> {
                String name = c.cls.name;
                return Boolean.TRUE.equals(c.args[0]) ? name : name.substring(name.lastIndexOf('.') + 1);
            }, arg("fullname", BOOLEAN, J_BOOLEAN, false)));

        s.addClass(new ServerClass("%Library.Persistent", "persistent", "%Library.RegisteredObject")
            .method("%Open", "%Library.Persistent", "com.selberix.classes.Persistent", true,
                c -> load(c.cls, c.args[0]), arg("oid", OID, "com.selberix.objects.Oid", false), concurrency())
            .method("%OpenId", "%Library.Persistent", "com.selberix.classes.Persistent", true,
                c -> load(c.cls, c.args[0]), arg("id", STRING, J_STRING, false), concurrency())
            .method("%Save", STATUS, "void", false, c -> save(c.object))
            .method("%Delete", STATUS, "void", true, c -> delete(c.cls, c.args[0]),
                arg("oid", OID, "com.selberix.objects.Oid", false), concurrency())
            .method("%DeleteId", STATUS, "void", true, c -> delete(c.cls, c.args[0]),
                arg("id", STRING, J_STRING, false), concurrency())
            .method("%Exists", BOOLEAN, J_BOOLEAN, true, c -> Boolean.valueOf(load(c.cls, c.args[0]) != null),
                arg("oid", OID, "com.selberix.objects.Oid", false))
            .method("%ExistsId", BOOLEAN, J_BOOLEAN, true, c -> Boolean.valueOf(load(c.cls, c.args[0]) != null),
                arg("id", STRING, J_STRING, false))
            .method("%KillExtent", STATUS, "void", true, c -> {
                c.cls.server.sql("DELETE FROM " + c.cls.table());
                return OK;
            })
            .method("%DeleteExtent", STATUS, "void", true, c -> {
                ResultSet rs = c.cls.server.query("SELECT COUNT(*) FROM " + c.cls.table());
                rs.next();
                c.args[2] = Integer.valueOf(rs.getInt(1));
                rs.close();
                c.args[1] = Integer.valueOf(update("DELETE FROM " + c.cls.table(), c.cls));
                return OK;
            }, concurrency(), arg("deletecount", INTEGER, J_INTEGER, true),
                arg("instancecount", INTEGER, J_INTEGER, true)));

        s.addClass(new ServerClass("%Library.SerialObject", "serial", "%Library.RegisteredObject")
            .method("%Open", "%Library.SerialObject", "com.selberix.classes.SerialObject", true,
                c -> empty(c.args[0]) ? null : ServerObject.deserialize(c.cls, c.args[0]),
                arg("serial", BINARY, "[B", false), concurrency())
            .method("%Delete", STATUS, "void", true, c -> noExtent(c.cls),
                arg("oid", OID, "com.selberix.objects.Oid", false), concurrency())
            .method("%DeleteId", STATUS, "void", true, c -> noExtent(c.cls),
                arg("id", STRING, J_STRING, false), concurrency())
            .method("LogicalToOdbc", STRING, J_STRING, true, c -> toOdbc(c.args[0]),
                optional("value", STRING, J_STRING))
            .method("OdbcToLogical", STRING, J_STRING, true, c -> fromOdbc(c.cls, c.args[0]),
                optional("value", STRING, J_STRING)));

        String[] datatypes = {"String", "Integer", "Boolean", "Date", "Double"};
        for (int i = 0; i < datatypes.length; i++)
            s.addClass(new ServerClass("%Library." + datatypes[i], "datatype"));
        String[] collections = {"AbstractListOfDT", "AbstractArrayOfDT", "AbstractListOfObj", "AbstractArrayOfObj"};
        for (int i = 0; i < collections.length; i++)
            s.addClass(new ServerClass("%Collection." + collections[i], "registered", "%Library.RegisteredObject"));
        s.addClass(new ServerClass("%Collection.ListOfDT", "registered", "%Collection.AbstractListOfDT"));
        s.addClass(new ServerClass("%Collection.ArrayOfDT", "registered", "%Collection.AbstractArrayOfDT"));

        s.addClass(new ServerClass("%XSQL.DSI.JPAQuery", "persistent", "%Library.Persistent")
            .property("library", INTEGER, J_INTEGER, 2, 0, 2)
            .property("queryName", STRING, J_STRING, 3, 0, 3)
            .property("statement", STRING, J_STRING, 4, 0, 4)
            .property("targetClass", STRING, J_STRING, 5, 0, 5)
            .index("IDK", "targetClass", "queryName")
            .method("%AddQuery", STATUS, "void", true, c -> {
                ServerObject o = new ServerObject(c.cls);
                o.set("library", Integer.valueOf(0));
                o.set("queryName", c.args[0]);
                o.set("statement", c.args[1]);
                o.set("targetClass", c.args[2]);
                return save(o);
            }, arg("queryName", STRING, J_STRING, false), arg("query", STRING, J_STRING, false),
                arg("targetClass", STRING, J_STRING, false)));
        final ServerClass jpa = (ServerClass) s.classes.get("%XSQL.DSI.JPAQuery");
        s.procedure("%XSQL_DSI.jpa_add_named_query", new StandInServer.Param[] {
            StandInServer.in("queryName", Types.VARCHAR), StandInServer.in("statement", Types.VARCHAR),
            StandInServer.in("targetClass", Types.VARCHAR)},
            v -> insert(jpa, new Object[] {Integer.valueOf(0), v[0], v[1], v[2]}));

        s.addClass(new ServerClass("%Compiler.LG.JavaConstraintDef", "serial", "%Library.SerialObject")
            .property("ConstraintData", "%Collection.ListOfDT", "java.util.List", STRING, 2, 0, 2)
            .property("ConstraintFields", STRING, J_STRING, 3, 0, 3)
            .property("ConstraintObjectName", STRING, J_STRING, 4, 0, 4)
            .property("ConstraintSQLName", STRING, J_STRING, 5, 0, 5)
            .property("Runnable", BOOLEAN, J_BOOLEAN, 6, 0, 6));

        ServerClass propDef = new ServerClass("%Compiler.LG.JavaPropDef", "serial", "%Library.SerialObject");
        String[] defs = {"Name", "Type", "JavaType", "Collection", "Cardinality", "Inverse", "SqlFieldName"};
        for (int i = 0; i < defs.length; i++)
            propDef.property(defs[i], STRING, J_STRING, i + 2, 0, i + 2);
        s.addClass(propDef.property("Index", INTEGER, J_INTEGER, 9, 0, 9)
            .property("Calculated", BOOLEAN, J_BOOLEAN, 10, 0, 10));

        reflection(s);
    }

    private static ServerClass.Arg concurrency() {
        return arg("concurrency", INTEGER, J_INTEGER, false);
    }

    private static boolean empty(Object v) {
        return v == null || v.toString().length() == 0 || v instanceof byte[] && ((byte[]) v).length == 0;
    }

    private static List noExtent(ServerClass c) {
        return status(5802, "Serial class " + c.name + " has no extent");
    }

    /**
     * Enters a class: a persistent one gets its table, a child table per collection property, its
     * _Extent procedure and its index methods.
     */
    static void add(StandInServer s, final ServerClass c) throws SQLException {
        c.server = s;
        s.classes.put(c.name, c);
        if (!c.kind.equals("persistent"))
            return;
        String table = ParseUtils.className2tableName(c.name);
        s.sql("CREATE SCHEMA IF NOT EXISTS \"" + table.substring(0, table.lastIndexOf('.')) + '"');
        StringBuffer ddl = new StringBuffer("CREATE TABLE IF NOT EXISTS " + c.table() + " (");
        ddl.append(definitions(tableColumns(c)));
        for (Iterator it = c.indices.values().iterator(); it.hasNext();)
            ddl.append(", UNIQUE (").append(names((String[]) it.next())).append(')');
        s.sql(ddl.append(')').toString());
        for (Iterator it = c.allProperties().iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            if (ServerClass.collection(p).length() > 0)
                s.sql("CREATE TABLE IF NOT EXISTS " + c.table("_" + p.name) + " ("
                    + definitions(childColumns(c, p)) + ")");
        }
        s.procedure(table + "_Extent", new StandInServer.Param[] {StandInServer.returns(ClientHandler.RESULT_SET_TYPE)},
            v -> v[0] = c.server.query("SELECT ID FROM " + c.table() + " ORDER BY ID"));
        for (Iterator it = c.indices.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            indexMethods(c, (String) e.getKey(), (String[]) e.getValue());
        }
    }

    private static String columnType(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
                return "INT";
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.DATE:
                return "DATE";
            case Types.DOUBLE:
                return "DOUBLE PRECISION";
            default:
                return "VARCHAR";
        }
    }

    /** Quoted column names, joined by commas. */
    private static String names(String[] props) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < props.length; i++)
            sb.append(i == 0 ? "\"" : ", \"").append(props[i]).append('"');
        return sb.toString();
    }

    /**
     * The plain literal properties of a class, by ii: the columns the generic methods read and
     * write (no computed, embedded or reference columns).
     */
    static List columns(ServerClass c) {
        List cols = new ArrayList();
        for (Iterator it = byIi(c).iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            if (p.kind == null && !c.isObjectType(p.type))
                cols.add(p);
        }
        return cols;
    }

    /** Own and inherited properties, by ii. */
    private static List byIi(ServerClass c) {
        List props = c.allProperties();
        Collections.sort(props, Comparator.comparingInt(p -> ((ServerClass.Property) p).ii));
        return props;
    }

    // ------------------------------------------------------------------ table columns

    /** A column of an H2 table, as %Reflection.TableColumns describes it. */
    static class Column {
        String name;
        /** "id", "parent", "key" or "". */
        String role = "";
        int sqlType;
        /** The column's type in CREATE TABLE. */
        String ddl;
        String typeName;
        String fieldName;
        String referenceClass;
        String elementType;
        boolean updateable = true;
        boolean embedded;
    }

    private static Column column(String name, int sqlType, String typeName, String fieldName) {
        Column col = new Column();
        col.name = name;
        col.sqlType = sqlType;
        col.ddl = columnType(sqlType);
        col.typeName = typeName;
        col.fieldName = fieldName;
        return col;
    }

    private static Column idColumn() {
        Column id = column("ID", Types.INTEGER, INTEGER, null);
        id.role = "id";
        id.ddl = "INT AUTO_INCREMENT PRIMARY KEY";
        id.updateable = false;
        return id;
    }

    /** An INT column holding the ID of an object of refClass. */
    private static Column referenceColumn(ServerClass c, String name, String refClass, String fieldName, boolean parent) {
        Column col = column(name, Types.INTEGER, refClass, fieldName);
        col.role = parent ? "parent" : "";
        col.referenceClass = refClass;
        ServerClass ref = c.classOf(refClass);
        col.elementType = ref != null && ref.kind.equals("persistent") ? "TYPE_PERSISTENT" : null;
        return col;
    }

    /** The SQL type of a column holding values of a datatype; VARCHAR for a type without its own. */
    private static int jdbcType(String type) {
        int t = ServerClass.sqlType(type);
        return t == Types.OTHER ? Types.VARCHAR : t;
    }

    /**
     * The columns of a persistent class's table, in order: parent references, ID, then by ii
     * the literal properties, embedded serial properties (the whole column, then one per literal
     * property of the serial class) and references, then the computed columns of calculated
     * properties, then x__classname.
     */
    static List tableColumns(ServerClass c) {
        List cols = new ArrayList();
        List computed = new ArrayList();
        cols.add(idColumn());
        int parents = 0;
        for (Iterator it = byIi(c).iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            if ("parent".equals(p.kind)) {
                cols.add(parents++, referenceColumn(c, p.name, p.type, p.name, true));
            } else if ("reference".equals(p.kind)) {
                cols.add(referenceColumn(c, p.name, p.type, p.name, false));
            } else if ("calculated".equals(p.kind) && p.sqlExpression != null) {
                Column col = column(p.name, jdbcType(p.type), p.type, p.name);
                col.ddl += " GENERATED ALWAYS AS (" + p.sqlExpression + ")";
                col.updateable = false;
                computed.add(col);
            } else if (c.isEmbedded(p)) {
                Column whole = column(p.name, Types.VARCHAR, p.type, p.name);
                whole.elementType = "TYPE_SERIAL";
                whole.embedded = true;
                cols.add(whole);
                for (Iterator sub = columns(c.classOf(p.type)).iterator(); sub.hasNext();) {
                    ServerClass.Property sp = (ServerClass.Property) sub.next();
                    String name = p.name + "_" + sp.name;
                    cols.add(column(name, jdbcType(sp.type), sp.type, name));
                }
            } else if (p.kind == null && !c.isObjectType(p.type)) {
                cols.add(column(p.name, jdbcType(p.type), p.type, p.name));
            }
        }
        cols.addAll(computed);
        if (c.mClassNameColumn) {
            Column cn = column("x__classname", Types.VARCHAR, STRING, null);
            cn.ddl = "VARCHAR(100)";
            cols.add(cn);
        }
        return cols;
    }

    /**
     * The columns of the child table of a collection property: ID, the owner's ID (named as the
     * owner's short class name), element_key and the element.
     */
    static List childColumns(ServerClass c, ServerClass.Property p) {
        List cols = new ArrayList();
        cols.add(idColumn());
        Column owner = referenceColumn(c, c.name.substring(c.name.lastIndexOf('.') + 1), c.name, null, true);
        // an object's collection rows go with it
        owner.ddl += " REFERENCES " + c.table() + " (ID) ON DELETE CASCADE";
        cols.add(owner);
        Column key = column("element_key", Types.VARCHAR, null, null);
        key.role = "key";
        key.ddl = "VARCHAR(50)";
        cols.add(key);
        Column element = column(p.name, jdbcType(p.elementType), p.elementType, p.name);
        element.elementType = "DATATYPE";
        cols.add(element);
        return cols;
    }

    /** Column definitions for CREATE TABLE, names quoted. */
    private static String definitions(List cols) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = cols.iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            sb.append(sb.length() == 0 ? "\"" : ", \"").append(col.name).append("\" ").append(col.ddl);
        }
        return sb.toString();
    }

    /**
     * The columns of a table (a class table or a child table, by its SQL name) or of the state
     * of a serial class (by its class name); null for neither.
     */
    private static List columnsOf(StandInServer s, String name) {
        for (Iterator it = s.classes.values().iterator(); it.hasNext();) {
            ServerClass c = (ServerClass) it.next();
            if (!c.kind.equals("persistent"))
                continue;
            String table = ParseUtils.className2tableName(c.name);
            if (table.equalsIgnoreCase(name))
                return tableColumns(c);
            for (Iterator ps = c.allProperties().iterator(); ps.hasNext();) {
                ServerClass.Property p = (ServerClass.Property) ps.next();
                if (ServerClass.collection(p).length() > 0 && (table + "_" + p.name).equalsIgnoreCase(name))
                    return childColumns(c, p);
            }
        }
        ServerClass c = (ServerClass) s.classes.get(name);
        if (c == null || !c.kind.equals("serial"))
            return null;
        List cols = new ArrayList();
        for (Iterator it = columns(c).iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            cols.add(column(p.name, jdbcType(p.type), p.type, p.name));
        }
        return cols;
    }

    /** The methods of a unique index: Check, Delete, Exists and Open, with the key values first. */
    private static void indexMethods(final ServerClass c, String index, final String[] props) {
        final int n = props.length;
        ServerClass.Arg[] keys = new ServerClass.Arg[n];
        for (int i = 0; i < n; i++) {
            ServerClass.Property p = c.property(props[i]);
            keys[i] = arg("k" + (i + 1), p == null ? STRING : p.type, p == null ? J_STRING : p.javaType, false);
        }
        c.method(index + "Check", BOOLEAN, J_BOOLEAN, true, call -> Boolean.valueOf(find(c, props, call.args) != null),
            with(keys, optional("lockonly", BOOLEAN, J_BOOLEAN)));
        c.method(index + "Delete", STATUS, "void", true, call -> {
            Integer id = find(c, props, call.args);
            return id == null ? status(5809, "Object to delete not found") : delete(c, id);
        }, with(keys, optional("concurrency", INTEGER, J_INTEGER)));
        c.method(index + "Exists", BOOLEAN, J_BOOLEAN, true, call -> {
            call.args[n] = find(c, props, call.args);
            return Boolean.valueOf(call.args[n] != null);
        }, with(keys, arg("id", STRING, J_STRING, true)));
        String javaName = c.javaPackage() + "." + c.name.substring(c.name.lastIndexOf('.') + 1);
        c.method(index + "Open", c.name, javaName, true, call -> {
            Integer id = find(c, props, call.args);
            call.args[n + 1] = id == null ? status(5809, "Object to load not found") : OK;
            return id == null ? null : load(c, id);
        }, with(with(keys, optional("concurrency", INTEGER, J_INTEGER)), arg("sc", STATUS, J_INTEGER, true)));
    }

    private static ServerClass.Arg[] with(ServerClass.Arg[] args, ServerClass.Arg more) {
        ServerClass.Arg[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = more;
        return all;
    }

    // ------------------------------------------------------------------ SQL of the generic methods

    /** The id an argument names, null when it names none. */
    private static Integer idOf(Object v) {
        try {
            return v == null ? null : Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static PreparedStatement prepare(ServerClass c, String sql, Object[] params, int keys) throws SQLException {
        PreparedStatement ps = c.server.h2().prepareStatement(sql, keys);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    private static int update(String sql, ServerClass c, Object... params) throws SQLException {
        PreparedStatement ps = prepare(c, sql, params, Statement.NO_GENERATED_KEYS);
        int n = ps.executeUpdate();
        ps.close();
        return n;
    }

    /** The object with that id, or null. */
    static ServerObject load(ServerClass c, Object idValue) throws SQLException {
        Integer id = idOf(idValue);
        if (id == null)
            return null;
        List cols = columns(c);
        StringBuffer sql = new StringBuffer("SELECT ID");
        for (Iterator it = cols.iterator(); it.hasNext();)
            sql.append(", \"").append(((ServerClass.Property) it.next()).name).append('"');
        PreparedStatement ps = prepare(c, sql + " FROM " + c.table() + " WHERE ID = ?", new Object[] {id},
            Statement.NO_GENERATED_KEYS);
        ResultSet rs = ps.executeQuery();
        ServerObject o = null;
        if (rs.next()) {
            o = new ServerObject(c);
            o.id = id;
            for (int i = 0; i < cols.size(); i++)
                o.setNode(((ServerClass.Property) cols.get(i)).ii, rs.getObject(i + 2));
        }
        ps.close();
        return o;
    }

    /** INSERT when the object has no id yet, else UPDATE; a unique index violation gives a failing status. */
    static List save(ServerObject o) throws SQLException {
        List cols = columns(o.cls);
        Object[] values = new Object[cols.size()];
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        StringBuffer sets = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            ServerClass.Property p = (ServerClass.Property) cols.get(i);
            values[i] = ClientHandler.convert(o.nodes.get(Integer.valueOf(p.ii)), ServerClass.sqlType(p.type));
            String sep = i == 0 ? "" : ", ";
            names.append(sep).append('"').append(p.name).append('"');
            marks.append(sep).append('?');
            sets.append(sep).append('"').append(p.name).append("\" = ?");
        }
        try {
            if (o.id == null) {
                String sql = "INSERT INTO " + o.cls.table()
                    + (values.length == 0 ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
                PreparedStatement ps = prepare(o.cls, sql, values, Statement.RETURN_GENERATED_KEYS);
                ps.executeUpdate();
                ResultSet keys = ps.getGeneratedKeys();
                keys.next();
                o.id = Integer.valueOf(keys.getInt(1));
                ps.close();
            } else if (values.length > 0) {
                Object[] params = Arrays.copyOf(values, values.length + 1);
                params[values.length] = o.id;
                update("UPDATE " + o.cls.table() + " SET " + sets + " WHERE ID = ?", o.cls, params);
            }
        } catch (SQLException e) {
            if ("23505".equals(e.getSQLState()))
                return status(5808, "Key not unique: " + o.cls.name);
            throw e;
        }
        return OK;
    }

    static List delete(ServerClass c, Object idValue) throws SQLException {
        Integer id = idOf(idValue);
        if (id == null || update("DELETE FROM " + c.table() + " WHERE ID = ?", c, id) == 0)
            return status(5809, "Object to delete not found");
        return OK;
    }

    /** Inserts a row of the class's column values (in ii order; values past the columns are left out). */
    static Integer insert(ServerClass c, Object[] values) throws SQLException {
        ServerObject o = new ServerObject(c);
        List cols = columns(c);
        for (int i = 0; i < Math.min(values.length, cols.size()); i++)
            o.setNode(((ServerClass.Property) cols.get(i)).ii, values[i]);
        List st = save(o);
        if (!st.get(0).equals(Integer.valueOf(0)))
            throw new SQLException((String) st.get(1), "23000");
        return o.id;
    }

    /** The id of the row whose index properties have the key values, or null. */
    private static Integer find(ServerClass c, String[] props, Object[] keys) throws SQLException {
        StringBuffer where = new StringBuffer();
        Object[] params = new Object[props.length];
        for (int i = 0; i < props.length; i++) {
            where.append(i == 0 ? "\"" : " AND \"").append(props[i]).append("\" = ?");
            params[i] = keys[i];
        }
        PreparedStatement ps = prepare(c, "SELECT ID FROM " + c.table() + " WHERE " + where, params,
            Statement.NO_GENERATED_KEYS);
        ResultSet rs = ps.executeQuery();
        Integer id = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
        ps.close();
        return id;
    }

    // ------------------------------------------------------------------ ODBC form of a serial state

    /** The node values 2..n of a serialized state joined by ","; a list gives its elements joined by ";". */
    private static String toOdbc(Object state) throws SQLException {
        if (empty(state))
            return "";
        byte[] data = state instanceof byte[] ? (byte[]) state : state.toString().getBytes(StandardCharsets.ISO_8859_1);
        Object list = SysListProxy.createSysList(data, null);
        SysListProxy.skip(list, 1);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; !SysListProxy.atEnd(list); i++)
            sb.append(i == 0 ? "" : ",").append(text(ServerObject.elements(SysListProxy.getWrappedItem(list)), ";"));
        return sb.toString();
    }

    private static String text(Object v, String separator) {
        if (v == null)
            return "";
        if (!(v instanceof List))
            return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.ISO_8859_1) : v.toString();
        StringBuffer sb = new StringBuffer();
        for (Iterator it = ((List) v).iterator(); it.hasNext();)
            sb.append(text(it.next(), separator)).append(it.hasNext() ? separator : "");
        return sb.toString();
    }

    /** The serialized state (as ISO-8859-1 text) of an ODBC form: part k is node k + 2. */
    private static String fromOdbc(ServerClass c, Object odbc) throws SQLException {
        if (odbc == null || odbc.toString().length() == 0)
            return "";
        String[] parts = odbc.toString().split(",", -1);
        ServerObject o = new ServerObject(c);
        for (int k = 0; k < parts.length; k++) {
            ServerClass.Property p = c.property(k + 2);
            ServerClass type = p == null ? null : c.classOf(p.type);
            if (type != null && type.isCollection())
                o.setNode(k + 2, parts[k].length() == 0 ? new ArrayList() : Arrays.asList(parts[k].split(";", -1)));
            else
                o.setNode(k + 2, parts[k].length() == 0 ? null : parts[k]);
        }
        return new String(o.serialize(), StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------ reflection

    private static void reflection(final StandInServer s) {
        StandInServer.Param name = StandInServer.in("className", Types.VARCHAR);
        StandInServer.Param[] binary = {StandInServer.returns(Types.VARBINARY), name};
        StandInServer.Param[] text = {StandInServer.returns(Types.VARCHAR), name};
        s.procedure("%Reflection.Methods", binary, v -> v[0] = methods((ServerClass) s.classes.get(v[1])));
        s.procedure("%Reflection.Properties", binary, v -> v[0] = properties(s, (String) v[1]));
        s.procedure("%Reflection.Superclasses", text, v -> {
            ServerClass c = (ServerClass) s.classes.get(v[1]);
            v[0] = c == null ? null : String.join(",", c.superclasses);
        });
        s.procedure("%Reflection.JavaPackage", text, v -> {
            ServerClass c = (ServerClass) s.classes.get(v[1]);
            v[0] = c == null ? null : c.javaPackage();
        });
        s.procedure("%Reflection.ClassType", text, v -> {
            ServerClass c = (ServerClass) s.classes.get(v[1]);
            v[0] = c == null ? null : c.kind;
        });
        s.procedure("%Reflection.Inverse", new StandInServer.Param[] {StandInServer.returns(Types.VARCHAR), name,
            StandInServer.in("property", Types.VARCHAR)}, v -> {
            ServerClass c = (ServerClass) s.classes.get(v[1]);
            ServerClass.Property p = c == null ? null : c.property((String) v[2]);
            v[0] = p == null ? null : p.inverse;
        });
        s.procedure("%Reflection.TableColumns", new StandInServer.Param[] {StandInServer.returns(Types.VARBINARY),
            StandInServer.in("name", Types.VARCHAR)}, v -> v[0] = columnRecords(columnsOf(s, (String) v[1])));
        s.procedure("%Reflection.PropertyDefs", binary, v -> v[0] = propertyDefs(s, (String) v[1]));
    }

    /**
     * Per column: name, role, JDBC type, type name, field name, collection type, reference class,
     * element type, updateable (1/0), embedded (1/0).
     */
    private static byte[] columnRecords(List cols) throws SQLException {
        if (cols == null)
            return null;
        Object list = SysListProxy.createSysList(null);
        for (Iterator it = cols.iterator(); it.hasNext();) {
            Column col = (Column) it.next();
            Object rec = SysListProxy.createSysList(null);
            SysListProxy.setString(rec, col.name);
            SysListProxy.setString(rec, col.role);
            SysListProxy.setInteger(rec, col.sqlType);
            SysListProxy.setString(rec, col.typeName);
            SysListProxy.setString(rec, col.fieldName);
            SysListProxy.setUndefined(rec);
            SysListProxy.setString(rec, col.referenceClass);
            SysListProxy.setString(rec, col.elementType);
            SysListProxy.setInteger(rec, col.updateable ? 1 : 0);
            SysListProxy.setInteger(rec, col.embedded ? 1 : 0);
            SysListProxy.setObject(list, rec);
        }
        return SysListProxy.getBytes(list);
    }

    /** The serialized %Compiler.LG.JavaPropDef of each property: the class's own, then its superclasses'. */
    private static byte[] propertyDefs(StandInServer s, String name) throws SQLException {
        ServerClass c = (ServerClass) s.classes.get(name);
        if (c == null)
            throw new SQLException("Class '" + name + "' does not exist", "S1000", ObjectEngine.NO_CLASS);
        Object list = SysListProxy.createSysList(null);
        propertyDefs(c, (ServerClass) s.classes.get("%Compiler.LG.JavaPropDef"), list);
        return SysListProxy.getBytes(list);
    }

    private static void propertyDefs(ServerClass c, ServerClass def, Object list) throws SQLException {
        for (Iterator it = c.properties.iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            ServerObject o = new ServerObject(def);
            o.set("Name", p.name);
            o.set("Type", p.elementType != null ? p.elementType : p.type);
            o.set("JavaType", p.javaType);
            o.set("Collection", ServerClass.collection(p));
            o.set("Cardinality", cardinality(c, p));
            o.set("Inverse", p.inverse == null ? "" : p.inverse);
            o.set("SqlFieldName", hasColumn(c, p) ? p.name : "");
            o.set("Index", Integer.valueOf(p.ii));
            o.set("Calculated", Boolean.valueOf("calculated".equals(p.kind)));
            SysListProxy.setObject(list, SysListProxy.createSysList(o.serialize(), null));
        }
        for (int i = 0; i < c.superclasses.length; i++) {
            ServerClass sc = c.classOf(c.superclasses[i]);
            if (sc != null)
                propertyDefs(sc, def, list);
        }
    }

    /**
     * "parent" for a parent reference; for a relationship "children" when the related class has
     * a parent reference to c, else "many"; "" otherwise.
     */
    private static String cardinality(ServerClass c, ServerClass.Property p) {
        if ("parent".equals(p.kind))
            return "parent";
        if (!"relationship".equals(p.kind))
            return "";
        ServerClass related = c.classOf(p.elementType);
        if (related == null)
            return "many";
        for (Iterator it = related.allProperties().iterator(); it.hasNext();) {
            ServerClass.Property rp = (ServerClass.Property) it.next();
            if ("parent".equals(rp.kind) && rp.type.equals(c.name))
                return "children";
        }
        return "many";
    }

    /** Whether a property has a column: a literal, an embedded serial object, a reference, a computed property. */
    private static boolean hasColumn(ServerClass c, ServerClass.Property p) {
        if (p.kind == null)
            return !c.isObjectType(p.type) || c.isEmbedded(p);
        if (p.kind.equals("calculated"))
            return p.sqlExpression != null;
        return p.kind.equals("reference") || p.kind.equals("parent");
    }

    /** The own method records: name, return type, Java return type, class method, nArgs, 7 items per argument. */
    private static byte[] methods(ServerClass c) throws SQLException {
        if (c == null)
            return null;
        Object list = SysListProxy.createSysList(null);
        for (Iterator it = c.methods.values().iterator(); it.hasNext();) {
            ServerClass.Method m = (ServerClass.Method) it.next();
            SysListProxy.setString(list, m.name);
            SysListProxy.setString(list, m.returnType == null ? "" : m.returnType);
            SysListProxy.setString(list, m.javaReturnType == null ? "void" : m.javaReturnType);
            SysListProxy.setInteger(list, m.classMethod ? 1 : 0);
            SysListProxy.setInteger(list, m.args.length);
            for (int i = 0; i < m.args.length; i++) {
                ServerClass.Arg a = m.args[i];
                SysListProxy.setString(list, a.type);
                SysListProxy.setString(list, a.javaType);
                SysListProxy.setInteger(list, 0);
                SysListProxy.setInteger(list, a.output ? 1 : 0);
                SysListProxy.setString(list, a.name);
                SysListProxy.setInteger(list, a.optional ? 1 : 0);
                SysListProxy.setUndefined(list);
            }
        }
        return SysListProxy.getBytes(list);
    }

    /** A status, then per own property: type, Java type, element type (version 2), required, name, ii, jj, kk. */
    private static byte[] properties(StandInServer s, String name) throws SQLException {
        ServerClass c = (ServerClass) s.classes.get(name);
        Object list = SysListProxy.createSysList(null);
        Object st = SysListProxy.createSysList(null);
        SysListProxy.setInteger(st, c == null ? ObjectEngine.NO_CLASS : 0);
        SysListProxy.setString(st, c == null ? "Class '" + name + "' does not exist" : "");
        SysListProxy.setObject(list, st);
        for (Iterator it = c == null ? Collections.emptyIterator() : c.properties.iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            SysListProxy.setString(list, p.type);
            SysListProxy.setString(list, p.javaType);
            if (s.reflectionVersion >= 2)
                SysListProxy.setString(list, p.elementType);
            SysListProxy.setInteger(list, 0);
            SysListProxy.setString(list, p.name);
            SysListProxy.setInteger(list, p.ii);
            SysListProxy.setInteger(list, p.jj);
            SysListProxy.setInteger(list, p.kk);
        }
        return SysListProxy.getBytes(list);
    }
}
