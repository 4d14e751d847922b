package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.metadata.MethodHelper;
import com.selberix.cache.oldmetadata.JBindCacheField;
import com.selberix.cache.oldmetadata.ReadOnlyCacheField;
import com.selberix.classes.ObjectHandle;
import com.selberix.objects.CacheException;

/**
 * Reads and writes a field of an object given as a proxy or by its oref. A field whose Java type
 * is that of a data type holds a literal; any other holds an object, given as its Java instance.
 */
public class JBindFieldHelper {

    private static boolean isLiteral(ReadOnlyCacheField field) {
        return MethodHelper.isLiteral(field.getJavaTypeName());
    }

    private static CacheObject proxy(Object obj) throws CacheException {
        if (!(obj instanceof ObjectHandle))
            throw new CacheException("Can not use field value on object of type " + obj.getClass().getName());
        return ((ObjectHandle) obj).getProxy();
    }

    private static Object toJava(ReadOnlyCacheField field, Dataholder value) throws CacheException {
        if (isLiteral(field))
            return value.getObject(field.getJavaTypeName());
        CacheObject obj = value.getCacheObject();
        return obj == null ? null : obj.newJavaInstance(true);
    }

    private static Object read(ReadOnlyCacheField field, CacheObject obj) throws CacheException {
        return toJava(field, obj.getProperty(field.getII(), field.getJJ(), isLiteral(field) ? 0 : 1, field.getName()));
    }

    /** The field of a proxy object, pending sets included. */
    public static Object get(ReadOnlyCacheField field, SysDatabase db, Object obj) throws CacheException {
        return read(field, proxy(obj));
    }

    /**
     * Read-only: the field as the server holds it in the object at this position of the
     * connection's objects, its oref, without the values still waiting to be sent.
     */
    public static Object getRO(ReadOnlyCacheField field, SysDatabase db, int index) throws CacheException {
        JBindDatabase jdb = (JBindDatabase) db;
        Dataholder value = jdb.object(index).readState(field.getII(), field.getJJ());
        return toJava(field, isLiteral(field) ? value : jdb.toObject(value));
    }

    /** Read-write: the field of the object oref, pending sets included. */
    public static Object getRW(JBindCacheField field, SysDatabase db, int oref) throws CacheException {
        return read(field, ((JBindDatabase) db).object(oref));
    }

    public static void set(JBindCacheField field, SysDatabase db, Object obj, Object value) throws CacheException {
        store(field, proxy(obj), value);
    }

    public static void set(JBindCacheField field, SysDatabase db, int oref, Object value) throws CacheException {
        store(field, ((JBindDatabase) db).object(oref), value);
    }

    private static void store(JBindCacheField field, CacheObject obj, Object value) throws CacheException {
        boolean literal = isLiteral(field);
        Dataholder dh = literal ? Dataholder.create(value)
                                : new Dataholder(Dataholder.PROXY, value == null ? null : proxy(value));
        obj.setProperty(field.getII(), field.getJJ(), field.getKK(), literal ? 0 : 1, field.getName(), dh);
    }
}
