// Part of the stand-in server (see StandInServer): an object it holds.
package com.selberix.standin;

import com.selberix.jdbc.SysListProxy;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An object of a catalog class: its nodes by ii (node 1 is the class name and is not kept).
 * A literal node holds its value converted to the property's type, a list node a List, an
 * object node a ServerObject. A collection's node 1 is the List of its elements; a collection
 * property always holds its collection object. A persistent object has its id once saved.
 */
public class ServerObject {

    final ServerClass cls;
    final Map nodes = new HashMap();
    Integer id;

    ServerObject(ServerClass cls) {
        this.cls = cls;
        if (cls.isCollection())
            nodes.put(Integer.valueOf(1), new ArrayList());
        for (Iterator it = cls.allProperties().iterator(); it.hasNext();) {
            ServerClass.Property p = (ServerClass.Property) it.next();
            ServerClass type = cls.classOf(p.type);
            if (type != null && type.isCollection())
                nodes.put(Integer.valueOf(p.ii), new ServerObject(type));
        }
    }

    public String className() {
        return cls.name;
    }

    /** A property's value; for a collection property the List of its elements. */
    public Object get(String property) {
        Object v = nodes.get(Integer.valueOf(find(property).ii));
        if (v instanceof ServerObject && ((ServerObject) v).cls.isCollection())
            return ((ServerObject) v).nodes.get(Integer.valueOf(1));
        return v;
    }

    /** Sets a property; a collection property takes a List of its elements. */
    public void set(String property, Object value) {
        setNode(find(property).ii, value);
    }

    private ServerClass.Property find(String property) {
        ServerClass.Property p = cls.property(property);
        if (p == null)
            throw new IllegalArgumentException("Class " + cls.name + " has no property " + property);
        return p;
    }

    /**
     * Sets a whole node: a List into a collection (the object's own node 1, or the collection a
     * property holds), a literal converted to its property's type when it converts.
     */
    void setNode(int ii, Object value) {
        Integer key = Integer.valueOf(ii);
        ServerClass.Property p = cls.property(ii);
        Object old = nodes.get(key);
        if (value instanceof List && old instanceof ServerObject && ((ServerObject) old).cls.isCollection()) {
            ((ServerObject) old).nodes.put(Integer.valueOf(1), new ArrayList((List) value));
            return;
        }
        if (value instanceof List) {
            nodes.put(key, new ArrayList((List) value));
            return;
        }
        if (p != null && !(value instanceof ServerObject) && !cls.isObjectType(p.type)) {
            try {
                value = ClientHandler.convert(value, ServerClass.sqlType(p.type));
            } catch (RuntimeException e) {
                // kept as given; saving it fails
            }
        }
        nodes.put(key, value);
    }

    /** Sets element jj (1-based) of a node's list; the list grows as needed. */
    void setElement(int ii, int jj, Object value) {
        Integer key = Integer.valueOf(ii);
        Object node = nodes.get(key);
        if (node instanceof ServerObject && ((ServerObject) node).cls.isCollection()) {
            ((ServerObject) node).setElement(1, jj, value);
            return;
        }
        if (!(node instanceof List)) {
            node = new ArrayList();
            nodes.put(key, node);
        }
        List list = (List) node;
        while (list.size() < jj)
            list.add(null);
        list.set(jj - 1, value);
    }

    // ------------------------------------------------------------------ serialized state

    /**
     * The serialized state: the encoding of a list with one item per node 1..n, node 1 the class
     * name, a list or collection as a nested list of its elements, another object as its own state.
     */
    byte[] serialize() throws SQLException {
        Object list = SysListProxy.createSysList(null);
        SysListProxy.setString(list, cls.name);
        for (int ii = 2; ii <= cls.lastNode(); ii++)
            putState(list, nodes.get(Integer.valueOf(ii)));
        return SysListProxy.getBytes(list);
    }

    private static void putState(Object list, Object v) throws SQLException {
        if (v instanceof ServerObject && ((ServerObject) v).cls.isCollection())
            v = ((ServerObject) v).nodes.get(Integer.valueOf(1));
        if (v instanceof ServerObject) {
            SysListProxy.setObject(list, ((ServerObject) v).serialize());
        } else if (v instanceof List) {
            Object inner = SysListProxy.createSysList(null);
            for (Iterator it = ((List) v).iterator(); it.hasNext();)
                putState(inner, it.next());
            SysListProxy.setObject(list, inner);
        } else {
            ClientHandler.put(list, v, Types.OTHER);
        }
    }

    /** An object of the class built from a serialized state: bytes, or their ISO-8859-1 text. */
    static ServerObject deserialize(ServerClass cls, Object state) throws SQLException {
        byte[] data = state instanceof byte[] ? (byte[]) state : state.toString().getBytes(StandardCharsets.ISO_8859_1);
        Object list = SysListProxy.createSysList(data, null);
        ServerObject o = new ServerObject(cls);
        SysListProxy.skip(list, 1);
        for (int ii = 2; !SysListProxy.atEnd(list); ii++) {
            Object v = elements(SysListProxy.getWrappedItem(list));
            ServerClass.Property p = cls.property(ii);
            ServerClass type = p == null ? null : cls.classOf(p.type);
            if (v instanceof byte[] && type != null && !type.isCollection() && cls.isObjectType(p.type))
                v = deserialize(type, v);
            o.setNode(ii, v);
        }
        return o;
    }

    /** A nested list item as a List of its items; any other item as it is. */
    static Object elements(Object item) throws SQLException {
        if (item == null || item instanceof String || item instanceof byte[] || item instanceof Number)
            return item;
        List l = new ArrayList();
        while (!SysListProxy.atEnd(item))
            l.add(elements(SysListProxy.getWrappedItem(item)));
        return l;
    }
}
