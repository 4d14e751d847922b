/*
 * Checks reflection through a JBindDatabase against server-defined classes. It covers method
 * lookup by signature and by name, declarations and signature lists, and calls on an object, by
 * oref and on the class, with server output and by-reference arguments. It also covers field
 * lookup and access through proxies and orefs, the superclass, kind and Java binding of classes,
 * how long a class stays cached, and field records in reflection version 1.
 */
package com.selberix.cache.oldmetadata;

import static com.selberix.standin.ServerClass.arg;
import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.classes.Compiler.LG.JavaConstraintDef;
import com.selberix.classes.Persistent;
import com.selberix.classes.XSQL.DSI.JPAQuery;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Id;
import com.selberix.objects.InvalidClassException;
import com.selberix.objects.InvalidMethodException;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheClassInfo;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.standin.ServerClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReflectionTest extends ServerTestBase {

    static final String STRING = "%Library.String";

    JBindDatabase db;

    /** A persistent class with an instance method that writes text, a class method and an overload. */
    @BeforeEach
    void database() throws Exception {
        // Greet writes a message and returns its argument joined to the stored name, Rename sets
        // the name, and the class method Swap returns its first argument and puts the second one
        // into it, which reaches the caller only because a is declared by reference.
        server.addClass(new ServerClass("Sample.Greeter", "persistent", "%Library.Persistent")
            .property("Name", STRING, "java.lang.String", 2, 0, 2)
            .method("Greet", STRING, "java.lang.String", false, c -> {
                c.write("greeting " + c.object.get("Name"));
                return c.args[0] + ", " + c.object.get("Name");
            }, arg("greeting", STRING, "java.lang.String", false))
            .method("Rename", STRING, "java.lang.String", false, c -> {
                c.object.set("Name", c.args[0]);
                return null;
            }, arg("name", STRING, "java.lang.String", false))
            .method("Swap", STRING, "java.lang.String", true, c -> {
                Object a = c.args[0];
                c.args[0] = c.args[1];
                return a;
            }, arg("a", STRING, "java.lang.String", true), arg("b", STRING, "java.lang.String", false)));
        // Twice has two methods named Run, one with an argument and one without, so listing its
        // methods by name must fail.
        server.addClass(new ServerClass("Sample.Twice", "registered", "%Library.RegisteredObject")
            .method("Run", STRING, "java.lang.String", true, c -> "1", arg("x", STRING, "java.lang.String", false))
            .method("Run", STRING, "java.lang.String", true, c -> "2"));
        // The cast relies on registerDatabase returning a JBindDatabase for this connection.
        db = (JBindDatabase) conn.registerDatabase();
    }

    /** Methods by signature and by name, declarations, and calls on an object and on the class. */
    @Test
    void methods() throws Exception {
        CacheClass cc = db.getCacheClass("Sample.Greeter");
        // Only Greeter's three own methods are listed, in declaration order, though getMethod
        // below still finds the inherited %Save.
        assertEquals(Arrays.asList("Greet", "Rename", "Swap"), names(cc.getMethods()));
        CacheMethod greet = cc.getMethod("Greet(%Library.String)");
        // The declaration gives the return type and each argument's type and name, while the
        // signature keeps only the types; a method also equals its signature string.
        assertEquals("%Library.String Greet(%Library.String greeting)", greet.getDeclaration());
        assertEquals("Greet(%Library.String)", greet.getSignature());
        assertTrue(greet.equals("Greet(%Library.String)"));
        // Lookup by name and argument classes; the by-reference first argument shows as & in both
        // the declaration and the signature.
        CacheMethod swap = cc.getMethod("Swap", new CacheClassInfo[] {db.getCacheClass(STRING), db.getCacheClass(STRING)});
        assertEquals("%Library.String Swap(%Library.String& a, %Library.String b)", swap.getDeclaration());
        assertTrue(swap.isClassMethod());
        assertFalse(greet.isClassMethod());
        List sigs = new ArrayList();
        for (Iterator it = cc.getMethodSignatures(); it.hasNext();)
            sigs.add(it.next());
        assertEquals(Arrays.asList("Greet(%Library.String)", "Rename(%Library.String)", "Swap(%Library.String&,%Library.String)"), sigs);
        InvalidMethodException e = assertThrows(InvalidMethodException.class, () -> cc.getMethod("Wave", new CacheClassInfo[0]));
        assertEquals("No method with name Wave in class Sample.Greeter", e.getMessage());
        assertNotNull(cc.getMethod("%Save"));

        List messages = new ArrayList();
        // Text that server code writes during a call reaches the listeners, one entry per write.
        db.addMessageListener(messages::add);
        Persistent p = (Persistent) cc.newInstance(null);
        cc.getField("Name").set(p, "Ann");
        // The name set on the client is seen by the server call, which joins "Hello" to it, and
        // the write made during the call arrives as a message.
        assertEquals("Hello, Ann", greet.invoke(p, new Object[] {"Hello"}));
        assertEquals(Arrays.asList("greeting Ann"), messages);
        // the pending "Ann" went out once: the server's new name is read back, not overwritten
        cc.getMethod("Rename").invoke(p, new Object[] {"Bob"});
        assertEquals("Bob", cc.getField("Name").get(p));
        cc.getMethod("%Save").invoke(p, new Object[0]);
        // After %Save, calling Greet by oref instead of through the proxy gives the same result.
        assertEquals("Bye, Bob", greet.invoke(p.getOref(), new Object[] {"Bye"}));
        // with nothing pending, the object still reads what its own method changed
        assertEquals("Bob", cc.getField("Name").get(p));
        cc.getMethod("Rename").invoke(p, new Object[] {"Cy"});
        assertEquals("Cy", cc.getField("Name").get(p));
        StringHolder a = new StringHolder("x");
        // For a class method the object is null; the StringHolder comes back holding y, which Swap
        // put into its first argument, while the call returns the old x.
        assertEquals("x", swap.invoke(null, new Object[] {a, "y"}));
        assertEquals("y", a.value);
        // Greet is an instance method, so calling it with no object fails on the server with code
        // 5001.
        CacheServerException failed = assertThrows(CacheServerException.class, () -> greet.invoke(null, new Object[] {"Hi"}));
        assertEquals(5001, failed.getCode());
        CacheClass twice = db.getCacheClass("Sample.Twice");
        assertEquals("Method Run is overloaded.", assertThrows(CacheException.class, twice::getMethods).getMessage());
        // A second call fails the same way.
        assertEquals("Method Run is overloaded.", assertThrows(CacheException.class, twice::getMethods).getMessage());
    }

    /** Fields by name, read and set by oref and through a proxy. */
    @Test
    void fields() throws Exception {
        // sys_AddQuery stores a query named all, which is then opened as id 1.
        JPAQuery.sys_AddQuery(db, "all", "SELECT p FROM Person p", "Sample.Person");
        CacheClass cc = db.getCacheClass(JPAQuery.getCacheClassName());
        List names = new ArrayList();
        for (Iterator it = cc.getFieldNames(); it.hasNext();)
            names.add(it.next());
        assertEquals(Arrays.asList("library", "queryName", "statement", "targetClass"), names);
        CacheField field = cc.getField("queryName");
        // queryName sits at ii 3 in the object state, and an unknown field name gives null instead
        // of throwing.
        assertEquals(3, field.getII());
        assertEquals("java.lang.String", field.getJavaTypeName());
        assertNull(cc.getField("nothing"));

        JPAQuery q = (JPAQuery) cc.openObject(new Id("1"));
        // The field reads the same through the proxy and through its oref, and a set made by oref
        // shows through the proxy's own getter.
        assertEquals("all", field.get(q));
        assertEquals("all", field.get(q.getOref()));
        field.set(q.getOref(), "renamed");
        assertEquals("renamed", q.getqueryName());
        // A ReadOnlyCacheField built by hand at ii, jj and kk of 3, 0 and 3 still reads all, not
        // the renamed value the proxy now shows.
        assertEquals("all", new ReadOnlyCacheField(db, "queryName", STRING, null, "java.lang.String", 3, 0, 3).get(q.getOref()));
        // A value that is neither a proxy nor an oref fails as a CacheException.
        assertThrows(CacheException.class, () -> field.get("not a proxy"));

        CacheField data = db.getCacheClass(JavaConstraintDef.getCacheClassName()).getField("ConstraintData");
        assertEquals(STRING, data.getElementTypeName());
        // ConstraintData is a collection with the element type %Library.String, and on a new
        // object it reads as an empty list.
        assertEquals(List.of(), data.get(new JavaConstraintDef(db)));
    }

    /** The hierarchy, the kind of a class, its Java binding and its objects. */
    @Test
    void classesAndBinding() throws Exception {
        CacheClass jpa = db.getCacheClass(JPAQuery.getCacheClassName());
        CacheClass persistent = db.getCacheClass(Persistent.getCacheClassName());
        CacheClass serial = db.getCacheClass(JavaConstraintDef.getCacheClassName());
        assertEquals(persistent, jpa.getSuperclass());
        // Assignability runs only upward: the superclass accepts its subclass, and the subclass
        // does not accept its superclass.
        assertTrue(persistent.isAssignableFrom(jpa));
        assertFalse(jpa.isAssignableFrom(persistent));
        assertTrue(jpa.isPersistent());
        assertFalse(jpa.isSerial());
        assertTrue(serial.isSerial());
        assertFalse(serial.isPersistent());
        // The Java name is the server name with the leading % dropped and com.selberix.classes put
        // in front, while %Collection.ListOfDT maps to ListOfDataTypes.
        assertEquals("com.selberix.classes.XSQL.DSI.JPAQuery", jpa.getJavaClassName());
        assertEquals(JPAQuery.class, jpa.getJavaClass());
        assertEquals("com.selberix.classes.ListOfDataTypes", db.getCacheClass("%Collection.ListOfDT").getJavaClassName());
        jpa.verifyClass();
        serial.verifyClass();
        // The serial class creates a client object of its bound Java type.
        assertTrue(serial.createClientObject() instanceof JavaConstraintDef);
        JPAQuery q = (JPAQuery) jpa.newInstance(null);
        q.setqueryName("q");
        q.settargetClass("T");
        // A new object saved through saveObjects can be opened again at oid 1.
        JPAQuery.saveObjects(db, List.of(q));
        assertEquals("q", ((JPAQuery) jpa.openObject(new com.selberix.objects.Oid("1"))).getqueryName());

        // An unknown class must fail as exactly an InvalidClassException.
        assertEquals(InvalidClassException.class, assertThrows(CacheException.class, () -> db.getCacheClass("No.Such")).getClass());
        JBindCacheClass held = (JBindCacheClass) db.getCacheClass("Sample.Greeter");
        // The extra reference keeps the class cached through one close; the second close releases
        // it, so the next lookup builds a new instance.
        held.incrementReferences();
        held.close();
        assertSame(held, db.getCacheClass("Sample.Greeter"));
        held.close();
        assertNotSame(held, db.getCacheClass("Sample.Greeter"));
    }

    /** Reflection version 1 records have no element type; they read the same way otherwise. */
    @Test
    void versionOneFieldRecords() throws Exception {
        // The server switches to version 1 before a second database connects, so that database
        // reads the older records.
        server.reflectionVersion = 1;
        JBindDatabase old = new JBindDatabase(new com.selberix.jdbc.CacheConnection(server.url("USER"), null));
        CacheField data = old.getCacheClass(JavaConstraintDef.getCacheClassName()).getField("Runnable");
        assertEquals(6, data.getII());
        // Version 1 records carry no element type, so getElementTypeName gives null.
        assertNull(old.getCacheClass(JavaConstraintDef.getCacheClassName()).getField("ConstraintData").getElementTypeName());
        Iterator names = old.getCacheClass(JavaConstraintDef.getCacheClassName()).getFieldNames();
        assertEquals("ConstraintData", names.next());
        assertEquals("ConstraintFields", names.next());
    }

    /**
     * Collects method names in array order, so the comparisons above also check the order that
     * getMethods returns.
     */
    private static List names(CacheMethod[] methods) {
        List names = new ArrayList();
        for (int i = 0; i < methods.length; i++)
            names.add(methods[i].getName());
        return names;
    }
}
