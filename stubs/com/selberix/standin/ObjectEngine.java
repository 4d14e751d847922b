// Part of the stand-in server (see StandInServer): the object requests of one connection.
package com.selberix.standin;

import static com.selberix.jdbc.CacheConnection.*;

import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.jdbc.SysListProxy;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The objects one client connection holds, under the orefs handed out to it, and the object
 * requests on them: GET_VALUES, RUN_CLASS_METHOD, RUN_METHOD, GET_STRUCT_OBJECT and
 * BATCH_INSERT. Object references travel as "oref@ClassName".
 */
class ObjectEngine {

    /** Code of the user error for an unknown method, wrong arguments or a failing method body. */
    static final int METHOD_ERROR = 5001;
    /** Code of the user error for an unknown class. */
    static final int NO_CLASS = 5351;
    /** Code of the server error for an unknown oref or a request the stand-in does not take. */
    static final int BAD_OREF = 5002;

    private final StandInServer mServer;
    private final Map mObjects = new HashMap();
    private final Map mOrefs = new IdentityHashMap();
    private int mLastOref;

    ObjectEngine(StandInServer server) {
        mServer = server;
    }

    /** An error that goes back in the reply's user-error or server-error item. */
    private static class Failure extends Exception {
        final int code;
        final boolean server;

        Failure(int code, String message, boolean server) {
            super(message);
            this.code = code;
            this.server = server;
        }
    }

    int handle(int function, Object in, Object out) throws Exception {
        switch (function) {
            case GET_STRUCT_OBJECT: {
                ServerObject o = (ServerObject) mObjects.get(Integer.valueOf(oref(SysListProxy.getWrappedItem(in))));
                if (o == null)
                    throw new SQLException("No object " + SysListProxy.getWrappedItem(in, 0), "S1000");
                SysListProxy.setString(out, o.cls.name);
                SysListProxy.setObject(out, o.serialize());
                return 0;
            }
            case BATCH_INSERT:
                batchInsert(in, out);
                return 0;
            default:
                break;
        }
        try {
            applySets(in);
            if (function == GET_VALUES)
                values(object(SysListProxy.getWrappedItem(in)), out);
            else
                run(function == RUN_METHOD ? object(SysListProxy.getWrappedItem(in)) : null, in, out);
        } catch (Failure f) {
            Object err = SysListProxy.createSysList(null);
            SysListProxy.setInteger(err, f.code);
            SysListProxy.setString(err, f.getMessage());
            if (f.server) {
                Object outer = SysListProxy.createSysList(null);
                SysListProxy.setObject(outer, err);
                SysListProxy.setUndefined(out);
                SysListProxy.setObject(out, outer);
            } else {
                SysListProxy.setObject(out, SysListProxy.getBytes(err));
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ references

    /** The reference of an object, registering it under a new oref the first time. */
    String ref(ServerObject o) {
        Integer oref = (Integer) mOrefs.get(o);
        if (oref == null) {
            oref = Integer.valueOf(++mLastOref);
            mOrefs.put(o, oref);
            mObjects.put(oref, o);
        }
        return oref + "@" + o.cls.name;
    }

    /** The oref of an item: an int, or the number before '@'; 0 for undefined. */
    private static int oref(Object item) {
        if (item == null)
            return 0;
        String s = item.toString();
        int at = s.indexOf('@');
        return Integer.parseInt((at >= 0 ? s.substring(0, at) : s).trim());
    }

    /** The object an item refers to, null for oref 0; an unknown oref is a server error. */
    private ServerObject object(Object item) throws Failure {
        int oref;
        try {
            oref = oref(item);
        } catch (NumberFormatException e) {
            throw new Failure(BAD_OREF, "Invalid oref " + item, true);
        }
        if (oref == 0)
            return null;
        ServerObject o = (ServerObject) mObjects.get(Integer.valueOf(oref));
        if (o == null)
            throw new Failure(BAD_OREF, "Invalid oref " + oref, true);
        return o;
    }

    /** Writes a value: an object as its reference, a List (a status too) as a nested list. */
    private void put(Object out, Object v) throws SQLException {
        if (v instanceof ServerObject) {
            SysListProxy.setString(out, ref((ServerObject) v));
        } else if (v instanceof List) {
            Object inner = SysListProxy.createSysList(null);
            for (Iterator it = ((List) v).iterator(); it.hasNext();)
                put(inner, it.next());
            SysListProxy.setObject(out, inner);
        } else {
            ClientHandler.put(out, v, Types.OTHER);
        }
    }

    // ------------------------------------------------------------------ requests

    /** Applies the pending property sets at the start of a request body. */
    private void applySets(Object in) throws Exception {
        int n = SysListProxy.getInteger(in);
        for (int i = 0; i < n; i++) {
            ServerObject o = object(SysListProxy.getWrappedItem(in));
            int ii = SysListProxy.getInteger(in);
            int jj = SysListProxy.getInteger(in);
            int mod = SysListProxy.getInteger(in);
            Object value = ServerObject.elements(SysListProxy.getWrappedItem(in));
            if (o == null)
                throw new Failure(BAD_OREF, "Invalid oref 0", true);
            if (mod == 1)
                value = object(value);
            if (jj == 0)
                o.setNode(ii, value);
            else
                o.setElement(ii, jj, value);
        }
        if (SysListProxy.getInteger(in) > 0)
            throw new Failure(BAD_OREF, "Object property sets are not supported", true);
    }

    /** The three-item prefix of a successful reply: no user errors, no server errors, the messages. */
    private static void prefix(Object out, String messages) throws SQLException {
        SysListProxy.setUndefined(out);
        SysListProxy.setUndefined(out);
        SysListProxy.setString(out, messages);
    }

    /** GET_VALUES: n, then nodes 1..n. */
    private void values(ServerObject o, Object out) throws Exception {
        if (o == null)
            throw new Failure(BAD_OREF, "Invalid oref 0", true);
        prefix(out, null);
        int n = o.cls.lastNode();
        SysListProxy.setInteger(out, n);
        for (int ii = 1; ii <= n; ii++) {
            if (ii == 1 && !o.cls.isCollection())
                SysListProxy.setString(out, o.cls.name);
            else
                put(out, o.nodes.get(Integer.valueOf(ii)));
        }
    }

    /**
     * RUN_CLASS_METHOD, and RUN_METHOD with the object its oref names (null for oref 0). Nothing
     * is written before the body has run, so a Failure leaves the reply empty.
     */
    private void run(ServerObject o, Object in, Object out) throws Exception {
        String className = SysListProxy.getString(in);
        String methodName = SysListProxy.getString(in);
        SysListProxy.getInteger(in);
        int n = SysListProxy.getInteger(in);
        Object[] given = new Object[n];
        for (int i = 0; i < n; i++)
            given[i] = SysListProxy.getWrappedItem(in);
        int[] passby = new int[SysListProxy.getInteger(in)];
        for (int i = 0; i < passby.length; i++)
            passby[i] = SysListProxy.getInteger(in);

        ServerClass c = o != null ? o.cls : (ServerClass) mServer.classes.get(className);
        if (c == null)
            throw new Failure(NO_CLASS, "Class '" + className + "' does not exist", false);
        ServerClass.Method m = c.findMethod(methodName);
        if (m == null)
            throw new Failure(METHOD_ERROR, "Method '" + methodName + "' does not exist in class '" + c.name + "'",
                false);
        if (!m.classMethod && o == null)
            throw new Failure(METHOD_ERROR, "Method '" + methodName + "' needs an object", false);
        if (n > m.args.length)
            throw new Failure(METHOD_ERROR, "Too many arguments for method '" + methodName + "'", false);
        for (int i = 0; i < passby.length; i++) {
            if (passby[i] < 1 || passby[i] > m.args.length || !m.args[passby[i] - 1].output)
                throw new Failure(METHOD_ERROR, "Argument " + passby[i] + " of method '" + methodName
                    + "' is no output argument", false);
        }
        Object[] args = new Object[m.args.length];
        for (int i = 0; i < n; i++)
            args[i] = argument(m.args[i], given[i], c);
        ServerClass.Call call = new ServerClass.Call(c, m.classMethod ? null : o, args);
        Object result;
        try {
            result = m.body.run(call);
        } catch (Exception e) {
            throw new Failure(METHOD_ERROR, methodName + ": " + e, false);
        }
        prefix(out, call.text.length() == 0 ? null : call.text.toString());
        put(out, result);
        for (int i = 0; i < passby.length; i++)
            put(out, args[passby[i] - 1]);
    }

    /**
     * An argument as the body gets it: an object for an object type, else converted to its
     * datatype ("" is undefined for a datatype other than a string).
     */
    private Object argument(ServerClass.Arg a, Object v, ServerClass c) throws Failure {
        if (c.isObjectType(a.type))
            return v instanceof String && ((String) v).indexOf('@') > 0 ? object(v) : v;
        int type = ServerClass.sqlType(a.type);
        if ("".equals(v) && type != Types.VARCHAR && type != Types.OTHER)
            return null;
        try {
            return ClientHandler.convert(v, type);
        } catch (RuntimeException e) {
            throw new Failure(METHOD_ERROR, "Invalid value for argument '" + a.name + "': " + v, false);
        }
    }

    /**
     * BATCH_INSERT: schema, table, version (12), updateCount, then the records, each a count and
     * that many values. Replies the number of rows (when updateCount is not 0), then each new ID.
     */
    private void batchInsert(Object in, Object out) throws Exception {
        String table = SysListProxy.getString(in) + "." + SysListProxy.getString(in);
        int version = SysListProxy.getInteger(in);
        int updateCount = SysListProxy.getInteger(in);
        Object records = SysListProxy.getSysList(in);
        ServerClass c = null;
        for (Iterator it = mServer.classes.values().iterator(); it.hasNext();) {
            ServerClass sc = (ServerClass) it.next();
            if (sc.kind.equals("persistent") && ParseUtils.className2tableName(sc.name).equals(table))
                c = sc;
        }
        if (c == null)
            throw new SQLException("Table " + table + " not found", "42S02");
        if (version != 12)
            throw new SQLException("Batch insert version " + version + " is not supported for " + table, "S1000");
        List ids = new ArrayList();
        while (records != null && !SysListProxy.atEnd(records)) {
            Object record = SysListProxy.getSysList(records);
            Object[] values = new Object[SysListProxy.getInteger(record)];
            for (int i = 0; i < values.length; i++)
                values[i] = SysListProxy.getWrappedItem(record);
            ids.add(Catalog.insert(c, values));
        }
        if (updateCount != 0)
            SysListProxy.setInteger(out, ids.size());
        for (Iterator it = ids.iterator(); it.hasNext();)
            SysListProxy.setObject(out, it.next());
    }
}
