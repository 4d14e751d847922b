// Part of the stand-in server (see StandInServer): a class of its catalog.
package com.selberix.standin;

import com.selberix.cache.jdbcutil.ParseUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class of the stand-in server's catalog: its kind (persistent, serial, registered or
 * datatype), superclasses, properties, unique indices and methods. A test builds one and hands
 * it to StandInServer.addClass.
 */
public class ServerClass {

    /** What a method does: it reads the call's arguments and gives the return value. */
    public interface Body {
        /**
         * The return value: a literal, a ServerObject (or null) for an object, a status as
         * status(code, message) gives it.
         */
        Object run(Call call) throws Exception;
    }

    /** One run of a method. */
    public static class Call {
        /** The argument values, null when undefined; a body sets an output argument's new value here. */
        public final Object[] args;
        /** The object the method runs on, null for a class method. */
        public final ServerObject object;
        /** The class the method was called on. */
        final ServerClass cls;
        final StringBuffer text = new StringBuffer();

        Call(ServerClass cls, ServerObject object, Object[] args) {
            this.cls = cls;
            this.object = object;
            this.args = args;
        }

        /** Text that goes back to the client as the reply's message. */
        public void write(String s) {
            text.append(s);
        }
    }

    /** An argument of a method. */
    public static class Arg {
        final String name;
        final String type;
        final String javaType;
        final boolean output;
        boolean optional;

        Arg(String name, String type, String javaType, boolean output) {
            this.name = name;
            this.type = type;
            this.javaType = javaType;
            this.output = output;
        }
    }

    static class Property {
        String name;
        String type;
        String javaType;
        String elementType;
        int ii;
        int jj;
        int kk;
        /** null for a plain property, else "relationship", "reference", "parent" (parent reference) or "calculated". */
        String kind;
        /** The inverse of a relationship, null when there is none. */
        String inverse;
        /** The SQL expression of a calculated property's computed column, null for none. */
        String sqlExpression;
    }

    static class Method {
        String name;
        String returnType;
        String javaReturnType;
        boolean classMethod;
        Body body;
        Arg[] args;
    }

    final String name;
    final String kind;
    final String[] superclasses;
    final List properties = new ArrayList();
    /** Unique indices: name to the names of their properties. */
    final Map indices = new LinkedHashMap();
    final Map methods = new LinkedHashMap();
    /** Whether the table has the column x__classname. */
    boolean mClassNameColumn;
    /** The server whose catalog holds the class; set by addClass. */
    StandInServer server;

    public ServerClass(String name, String kind, String... superclasses) {
        this.name = name;
        this.kind = kind;
        this.superclasses = superclasses;
    }

    public ServerClass property(String name, String type, String javaType, int ii, int jj, int kk) {
        return property(name, type, javaType, null, ii, jj, kk);
    }

    /** A property whose values are a collection of elementType. */
    ServerClass property(String name, String type, String javaType, String elementType, int ii, int jj, int kk) {
        add(name, type, javaType, elementType, ii, jj, kk);
        return this;
    }

    private Property add(String name, String type, String javaType, String elementType, int ii, int jj, int kk) {
        Property p = new Property();
        p.name = name;
        p.type = type;
        p.javaType = javaType;
        p.elementType = elementType;
        p.ii = ii;
        p.jj = jj;
        p.kk = kk;
        properties.add(p);
        return p;
    }

    /**
     * A collection of a datatype; kind "list" or "array". A persistent class keeps it in the
     * child table Schema.Table_name.
     */
    public ServerClass collection(String name, String kind, String elementType, int ii) {
        if (!kind.equals("list") && !kind.equals("array"))
            throw new IllegalArgumentException("Collection kind " + kind);
        boolean list = kind.equals("list");
        add(name, list ? "%Collection.ListOfDT" : "%Collection.ArrayOfDT", list ? "java.util.List" : "java.util.Map",
            elementType, ii, 0, 0);
        return this;
    }

    /** A relationship to relatedClass; inverse may be null. It has no column. */
    public ServerClass relationship(String name, String relatedClass, String inverse, int ii) {
        Property p = add(name, "%Library.RelationshipObject", "java.util.List", relatedClass, ii, 0, 0);
        p.kind = "relationship";
        p.inverse = inverse;
        return this;
    }

    /**
     * A reference to an object of ownerClass, kept as its ID in the INT column name; a parent
     * reference's column comes first in the table.
     */
    public ServerClass reference(String name, String ownerClass, boolean parent, int ii) {
        add(name, ownerClass, "java.lang.Object", null, ii, 0, ii).kind = parent ? "parent" : "reference";
        return this;
    }

    /** A calculated property (ii -1); with an SQL expression the table gets a computed column. */
    public ServerClass calculated(String name, String type, String javaType, String sqlExpression) {
        Property p = add(name, type, javaType, null, -1, 0, 0);
        p.kind = "calculated";
        p.sqlExpression = sqlExpression;
        return this;
    }

    /** The table gets the column x__classname. */
    public ServerClass classNameColumn() {
        mClassNameColumn = true;
        return this;
    }

    /** A unique index; a persistent class gets its methods nameCheck, nameDelete, nameExists, nameOpen. */
    public ServerClass index(String name, String... props) {
        indices.put(name, props);
        return this;
    }


    public ServerClass method(String name, String returnType, String javaReturnType, boolean classMethod, Body body,
                              Arg... args) {
        Method m = new Method();
        m.name = name;
        m.returnType = returnType;
        m.javaReturnType = javaReturnType;
        m.classMethod = classMethod;
        m.body = body;
        m.args = args;
        // a second method of the same name is kept too, so that its records show the overload
        methods.put(methods.containsKey(name) ? name + "#" + methods.size() : name, m);
        return this;
    }

    public static Arg arg(String name, String type, String javaType, boolean output) {
        return new Arg(name, type, javaType, output);
    }

    static Arg optional(String name, String type, String javaType) {
        Arg a = new Arg(name, type, javaType, false);
        a.optional = true;
        return a;
    }

    /** A status as a method returns it; code 0 is success. */
    public static List status(int code, String message) {
        return Arrays.asList(new Object[] {Integer.valueOf(code), message});
    }

    // ------------------------------------------------------------------ lookups

    ServerClass classOf(String name) {
        return (ServerClass) server.classes.get(name);
    }

    /** The method of that name, its own or the first a superclass has. */
    Method findMethod(String methodName) {
        Method m = (Method) methods.get(methodName);
        for (int i = 0; m == null && i < superclasses.length; i++) {
            ServerClass sc = classOf(superclasses[i]);
            if (sc != null)
                m = sc.findMethod(methodName);
        }
        return m;
    }

    /** Own and inherited properties. */
    List allProperties() {
        List all = new ArrayList();
        for (int i = 0; i < superclasses.length; i++) {
            ServerClass sc = classOf(superclasses[i]);
            if (sc != null)
                all.addAll(sc.allProperties());
        }
        all.addAll(properties);
        return all;
    }

    Property property(int ii) {
        for (Iterator it = allProperties().iterator(); it.hasNext();) {
            Property p = (Property) it.next();
            if (p.ii == ii)
                return p;
        }
        return null;
    }

    Property property(String propertyName) {
        for (Iterator it = allProperties().iterator(); it.hasNext();) {
            Property p = (Property) it.next();
            if (p.name.equals(propertyName))
                return p;
        }
        return null;
    }

    /** The largest node of an object of the class: 1 for a collection or a class without properties. */
    int lastNode() {
        int n = 1;
        if (isCollection())
            return n;
        for (Iterator it = allProperties().iterator(); it.hasNext();)
            n = Math.max(n, ((Property) it.next()).ii);
        return n;
    }

    /** "list" or "array" for a property that holds a collection of datatypes, else "". */
    static String collection(Property p) {
        return p.type.equals("%Collection.ListOfDT") ? "list" : p.type.equals("%Collection.ArrayOfDT") ? "array" : "";
    }

    /** Whether a property is an embedded serial object: a plain property whose type is a serial class. */
    boolean isEmbedded(Property p) {
        ServerClass type = classOf(p.type);
        return p.kind == null && type != null && type.kind.equals("serial");
    }

    boolean isCollection() {
        return name.startsWith("%Collection.");
    }

    /** Whether values of the type are objects: a class of the catalog that is no datatype. */
    boolean isObjectType(String type) {
        ServerClass c = classOf(type);
        return c != null && !c.kind.equals("datatype");
    }

    /** The H2 table of a persistent class, quoted. */
    String table() {
        return table("");
    }

    /** The H2 table Schema.Table + suffix, quoted: with "_" + a property name, a child table. */
    String table(String suffix) {
        String t = ParseUtils.className2tableName(name);
        int dot = t.lastIndexOf('.');
        return '"' + t.substring(0, dot) + "\".\"" + t.substring(dot + 1) + suffix + '"';
    }

    String javaPackage() {
        if (kind.equals("datatype"))
            return name.equals("%Library.Date") ? "java.sql" : "java.lang";
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        if (pkg.equals("%Library") || pkg.equals("%Collection"))
            return "com.selberix.classes";
        return "com.selberix.classes." + (pkg.startsWith("%") ? pkg.substring(1) : pkg);
    }

    /** The SQL type of a datatype, Types.OTHER for any other type. */
    static int sqlType(String type) {
        String t = type.substring(type.lastIndexOf('.') + 1);
        if (t.startsWith("%"))
            t = t.substring(1);
        switch (t) {
            case "String":
                return Types.VARCHAR;
            case "Integer":
                return Types.INTEGER;
            case "Boolean":
                return Types.BOOLEAN;
            case "Date":
                return Types.DATE;
            case "Double":
                return Types.DOUBLE;
            default:
                return Types.OTHER;
        }
    }
}
