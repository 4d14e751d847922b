package com.selberix.cache.metadata;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.classes.RegisteredObject;
import com.selberix.cache.oldmetadata.AbstractCacheMethod;
import com.selberix.objects.CacheException;
import com.selberix.objects.StatusCodeHolder;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClassInfo;
import com.selberix.objects.reflect.CacheModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Signatures of methods, and calls of a method with Java arguments.
 */
public class MethodHelper {

    /** The type of a method that returns a status, which is checked rather than returned. */
    static final String STATUS = "%Library.Status";

    /**
     * "name(type,type)": the elements are argument types (CacheClassInfo) or arguments
     * (CacheArgument); with modifiers an argument passed by reference gets '&'.
     */
    public static String constructSignature(String name, Iterator<CacheClassInfo> args, boolean modifiers) {
        StringBuffer sig = new StringBuffer(name).append('(');
        for (Iterator it = args; it.hasNext();) {
            Object arg = it.next();
            if (arg instanceof CacheArgument) {
                CacheArgument a = (CacheArgument) arg;
                sig.append(a.getTypeName());
                if (modifiers && CacheModifier.byReference(a.getModifiers()))
                    sig.append('&');
            } else {
                sig.append(((CacheClassInfo) arg).getName());
            }
            if (it.hasNext())
                sig.append(',');
        }
        return sig.append(')').toString();
    }

    /**
     * Calls the method on the object oref (0 for a class-level call). The Java arguments become
     * values; a proxy is passed as its object. An argument passed by reference must be a
     * StringHolder or StatusCodeHolder, which gets the new value. An object result is returned
     * as its Java instance, or with orefResults as its oref; a literal as the Java type the
     * method declares.
     */
    public static Object invokeLow(AbstractCacheMethod method, int oref, Object[] args, boolean orefResults)
        throws CacheException {
        CacheArgument[] decl = method.getArgumentTypes();
        if (args == null)
            args = new Object[0];
        if (args.length > decl.length)
            throw new IllegalArgumentException("Method " + method.getName() + " takes " + decl.length + " arguments");
        Dataholder[] values = new Dataholder[args.length];
        List passby = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (CacheModifier.byReference(decl[i].getModifiers())) {
                passby.add(Integer.valueOf(i + 1));
                if (a instanceof StringHolder)
                    a = ((StringHolder) a).value;
                else if (a instanceof StatusCodeHolder)
                    a = Integer.valueOf(((StatusCodeHolder) a).value);
            }
            if (a instanceof RegisteredObject)
                a = ((RegisteredObject) a).getProxy();
            values[i] = Dataholder.create(a);
        }
        int[] xrefs = new int[passby.size()];
        for (int i = 0; i < xrefs.length; i++)
            xrefs[i] = ((Integer) passby.get(i)).intValue();
        String javaType = method.getJavaReturnTypeName();
        boolean objectResult = !isLiteral(javaType);
        Dataholder[] res = method.runMethodLow(oref, method.getImplementationClass().getName(),
                                                                    method.getName(), xrefs, values, objectResult ? 1 : 0);
        for (int i = 0; i < xrefs.length; i++) {
            Object holder = args[xrefs[i] - 1];
            if (holder instanceof StringHolder)
                ((StringHolder) holder).set(res[i + 1].getString());
            else if (holder instanceof StatusCodeHolder)
                ((StatusCodeHolder) holder).set(res[i + 1].getStatusCode());
        }
        if (method.getDeclaration().startsWith(STATUS + " ")) {
            method.getDatabase().parseStatus(res[0]);
            return null;
        }
        if (res[0] == null || "void".equals(javaType) || "".equals(javaType))
            return null;
        if (!objectResult)
            return res[0].getObject(javaType);
        CacheObject obj = res[0].getCacheObject();
        if (obj == null)
            return null;
        return orefResults ? obj.getZRef() : obj.newJavaInstance(true);
    }

    /** A Java type that a value of a data type class maps to. */
    public static boolean isLiteral(String javaType) {
        return javaType == null || javaType.length() == 0 || javaType.equals("void") || javaType.indexOf('.') < 0
            || javaType.startsWith("java.lang.") || javaType.startsWith("java.sql.") || javaType.startsWith("java.math.");
    }
}
