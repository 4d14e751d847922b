package com.selberix.classes;

import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.objects.CacheException;
import com.selberix.objects.Database;
import com.selberix.objects.Oid;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Checks of a proxy class against the server's class: a proxy addresses each property by the
 * static fields ii_name, jj_name and kk_name, and has a Java method for each method of the
 * class ("%Name" becomes "sys_Name"). A mismatch is reported as a CacheException.
 */
public class CacheGeneric {

    /** The field's indices on the server must be those the proxy uses. */
    public static void checkZobjValid(Database db, String className, String fieldName, int ii, int jj, int kk)
        throws CacheException {
        CacheField field = db.getCacheClass(className).getField(fieldName);
        if (field == null)
            throw new CacheException("Field " + fieldName + " not found in class " + className);
        if (field.getII() != ii || field.getJJ() != jj || field.getKK() != kk)
            throw new CacheException("Field " + fieldName + " of class " + className + " is at (" + field.getII() + ","
                                     + field.getJJ() + "," + field.getKK() + ") on the server, the proxy uses (" + ii
                                     + "," + jj + "," + kk + ")");
    }

    private static int index(Class javaClass, String name) throws IllegalAccessException, NoSuchFieldException {
        Field f = javaClass.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(null);
    }

    /**
     * Checks the fields the proxy declares; fields of the server's class that the proxy leaves
     * out are not looked at.
     */
    public static void checkFieldsLimited(SysDatabase db, String className, Class javaClass)
        throws CacheException, IllegalAccessException {
        Field[] fields = javaClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            if (!name.startsWith("ii_") || !Modifier.isStatic(fields[i].getModifiers()))
                continue;
            String fieldName = name.substring(3);
            try {
                checkZobjValid(db, className, fieldName, index(javaClass, name), index(javaClass, "jj_" + fieldName),
                               index(javaClass, "kk_" + fieldName));
            } catch (NoSuchFieldException e) {
                throw new CacheException(e, "Proxy " + javaClass.getName() + " lacks an index of field " + fieldName);
            }
        }
    }

    /** Checks the proxy's fields, and that it has one for each field of the server's class. */
    public static void checkAllFieldsValid(Database db, String className, Class javaClass) throws CacheException {
        try {
            checkFieldsLimited((SysDatabase) db, className, javaClass);
        } catch (IllegalAccessException e) {
            throw new CacheException(e, "Can not read the field indices of " + javaClass.getName());
        }
        for (Iterator it = db.getCacheClass(className).getFieldNames(); it.hasNext();) {
            String name = (String) it.next();
            try {
                javaClass.getDeclaredField("ii_" + name);
            } catch (NoSuchFieldException e) {
                throw new CacheException("Field " + name + " of class " + className + " has no accessor in "
                                         + javaClass.getName());
            }
        }
    }

    /** Checks that the proxy has a Java method for each method of the server's class. */
    public static void checkAllMethods(Database db, String className, Class javaClass) throws CacheException {
        CacheClass cc = db.getCacheClass(className);
        CacheMethod[] methods = cc.getMethods();
        Method[] javaMethods = javaClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            String javaName = name.startsWith("%") ? "sys_" + name.substring(1) : name;
            boolean found = false;
            for (int j = 0; j < javaMethods.length && !found; j++)
                found = javaMethods[j].getName().equals(javaName);
            if (!found)
                throw new CacheException("Method " + name + " of class " + className + " has no Java method " + javaName
                                         + " in " + javaClass.getName());
        }
    }

    /** True when an object of the class exists with the oid. */
    public static boolean exists(Database db, Oid oid, String className) throws CacheException {
        return db.runClassMethod(className, "%Exists", new Dataholder[] {new Dataholder(oid)}, 0).getBooleanValue();
    }
}
