/*
 * Dataholder pairs a type code with a raw value and moves values between client code and the
 * server's lists. create picks the code from the Java class of a value, stuff writes the value
 * into an outgoing list, and the getters convert whatever value is held on request. Each getter
 * dispatches on the Java class of mValue rather than on mType, and most fall back to getString
 * when no direct conversion applies. Both fields are final and nothing changes them, so the
 * getters can be called in any order.
 */
package com.selberix.cache;

import com.selberix.jdbc.ConnectionInfo;
import com.selberix.jdbc.ListUtil;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.Oid;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A typed value on its way to or from the server: an argument, a return value or a property
 * node. A wrapped item (type 4096) holds what the list gave, converted on demand.
 */
public class Dataholder {

    public static final int INTEGER = 1;
    public static final int BINARY = 3;
    public static final int DOUBLE = 5;
    public static final int STRING = 8;
    public static final int BOOLEAN = 16;
    /** a status in internal format: the encoding of the list (code, message), code 0 for success */
    public static final int STATUS = 23;
    public static final int OID = 24;
    public static final int DATE = 64;
    /** an object the server returned, as a CacheObject */
    public static final int OBJECT = 512;
    /** an object the client passes, as a CacheObject */
    public static final int PROXY = 1026;
    public static final int WRAPPED = 4096;

    /**
     * getSysList uses this when it has to decode bytes into a list, since a holder carries no
     * connection of its own.
     */
    public static final ConnectionInfo DEFAULT_CONNECTION_INFO = new ConnectionInfo();

    /**
     * In the code shown, only getType reads the type; the conversions look only at the value's
     * class.
     */
    private final int mType;
    private final Object mValue;

    public Dataholder(int type, Object value) {
        mType = type;
        mValue = value;
    }

    /**
     * The cast is needed because this(type, value) with a byte[] argument would select this same
     * constructor and recurse.
     */
    public Dataholder(int type, byte[] value) {
        this(type, (Object) value);
    }

    public Dataholder(String value) {
        this(STRING, value);
    }

    public Dataholder(Integer value) {
        this(INTEGER, value);
    }

    public Dataholder(int value) {
        this(INTEGER, Integer.valueOf(value));
    }

    public Dataholder(Boolean value) {
        this(BOOLEAN, value);
    }

    public Dataholder(boolean value) {
        this(BOOLEAN, Boolean.valueOf(value));
    }

    public Dataholder(Oid value) {
        this(OID, value);
    }

    /**
     * A holder of the type that matches the Java class of value.
     */
    public static Dataholder create(Object value) {
        // The order of the tests matters: Double, Float and BigDecimal are checked before Number,
        // so 2.5f becomes DOUBLE while Long 5 becomes INTEGER.
        if (value instanceof Dataholder)
            return (Dataholder) value;
        if (value instanceof String)
            return new Dataholder(STRING, value);
        if (value instanceof Boolean)
            return new Dataholder(BOOLEAN, value);
        if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal)
            return new Dataholder(DOUBLE, value);
        if (value instanceof Number)
            return new Dataholder(INTEGER, value);
        if (value instanceof byte[])
            return new Dataholder(BINARY, value);
        // A java.util.Date becomes a java.sql.Date, whose text is yyyy-mm-dd when stuff sends it.
        if (value instanceof java.util.Date)
            return new Dataholder(DATE, new java.sql.Date(((java.util.Date) value).getTime()));
        if (value instanceof Oid)
            return new Dataholder(OID, value);
        if (value instanceof CacheObject)
            return new Dataholder(PROXY, value);
        // Anything unmatched becomes WRAPPED, including null, because null fails every instanceof
        // test.
        return new Dataholder(WRAPPED, value);
    }

    public int getType() {
        return mType;
    }

    /**
     * An object is sent as its reference, a date as yyyy-mm-dd, an Oid as its data, anything
     * else as the item of its kind.
     */
    public void stuff(Object list) throws SQLException {
        // These three kinds are sent as the text of their toString.
        if (mValue instanceof CacheObject || mValue instanceof Oid || mValue instanceof java.util.Date)
            SysListProxy.setString(list, mValue.toString());
        else
            SysListProxy.setObject(list, mValue);
    }

    /**
     * Any non-null value that is not one of the scalar kinds is taken to be a list object and is
     * read through SysListProxy.
     */
    private boolean isList(Object v) {
        return v != null && !(v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof byte[] || v instanceof java.util.Date || v instanceof Oid || v instanceof CacheObject);
    }

    /**
     * Raw bytes are decoded as UTF-8, but list bytes are decoded as ISO-8859-1, so each byte
     * becomes exactly one char.
     */
    public String getString() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof byte[])
            return new String((byte[]) v, StandardCharsets.UTF_8);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "1" : "0";
        if (v instanceof Double || v instanceof Float)
            return ListUtil.canonizeFloatingPointString(v.toString());
        if (isList(v))
            return new String(SysListProxy.getBytes(v), StandardCharsets.ISO_8859_1);
        return v.toString();
    }

    public Integer getInteger() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof Number)
            return Integer.valueOf(((Number) v).intValue());
        if (v instanceof Boolean)
            return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        // Other values are parsed from their text, and blank text gives null rather than an error.
        String s = getString().trim();
        if (s.length() == 0)
            return null;
        try {
            // Parsing through BigDecimal accepts decimals and exponents: "3.7" gives 3 and "1e2"
            // gives 100. A value too large for an int keeps only its low 32 bits.
            return Integer.valueOf(new java.math.BigDecimal(s).intValue());
        } catch (NumberFormatException e) {
            throw new CacheException(e, "Value is not an integer: " + s);
        }
    }

    public Double getDouble() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof Number)
            return Double.valueOf(((Number) v).doubleValue());
        // A Boolean reaches this point as "1" or "0", so true gives 1.0.
        String s = getString().trim();
        if (s.length() == 0)
            return null;
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new CacheException(e, "Value is not a number: " + s);
        }
    }

    /**
     * 1, "1" and "true" are true; null stays null.
     */
    public Boolean getBoolean() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return Boolean.valueOf(((Number) v).doubleValue() != 0);
        String s = getString().trim();
        // Any other text, including blank text or "yes", gives false rather than null.
        return Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
    }

    public boolean getBooleanValue() throws CacheException {
        Boolean b = getBoolean();
        // A null value counts as false.
        return b != null && b.booleanValue();
    }

    public byte[] getBinary() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof byte[])
            return (byte[]) v;
        if (isList(v))
            return SysListProxy.getBytes(v);
        // Any other value is encoded as the UTF-8 bytes of its text, so Boolean true gives the
        // bytes of "1".
        return getString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A date, or text that starts with yyyy-mm-dd.
     */
    public java.sql.Date getDate() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (v instanceof java.sql.Date)
            return (java.sql.Date) v;
        if (v instanceof java.util.Date)
            return new java.sql.Date(((java.util.Date) v).getTime());
        String s = getString().trim();
        if (s.length() == 0)
            return null;
        try {
            // Text longer than ten characters keeps only its first ten, so a timestamp string
            // yields its date part. Malformed text is reported as a CacheException.
            return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (IllegalArgumentException e) {
            throw new CacheException(e, "Value is not a date: " + s);
        }
    }

    /**
     * The value converted to the named Java type; a type this holder can not convert to gives
     * the value as it is.
     */
    public Object getObject(String javaTypeName) throws CacheException {
        // A null type name returns the raw value unchanged.
        if (javaTypeName == null)
            return mValue;
        switch (javaTypeName) {
            case "java.lang.String":
                return getString();
            case "int":
            case "java.lang.Integer":
                return getInteger();
            case "long":
            case "java.lang.Long": {
                // A long goes through double, so "12.9" gives 12, and integers beyond 2^53 lose
                // precision.
                Double d = getDouble();
                return d == null ? null : Long.valueOf(d.longValue());
            }
            case "double":
            case "java.lang.Double":
                return getDouble();
            case "boolean":
            case "java.lang.Boolean":
                return getBoolean();
            case "java.sql.Date":
                return getDate();
            case "byte[]":
                return getBinary();
            default:
                return mValue;
        }
    }

    /**
     * The value as a list; bytes are read as the encoding of one.
     */
    public Object getSysList() throws CacheException {
        Object v = mValue;
        if (v == null)
            return null;
        if (isList(v))
            return v;
        // A non-list value is first turned into bytes by getBinary, and those bytes are parsed as
        // a list encoding.
        return SysListProxy.createSysList(getBinary(), DEFAULT_CONNECTION_INFO);
    }

    public CacheObject getCacheObject() throws CacheException {
        // A null value passes through as null, so callers must check for it, as SysDatabase.object
        // does.
        if (mValue == null || mValue instanceof CacheObject)
            return (CacheObject) mValue;
        throw new CacheException("Value is not an object: " + mValue);
    }

    /**
     * The code of a status, 0 for success.
     */
    public int getStatusCode() throws CacheException {
        // A plain number is the status code itself.
        if (mValue instanceof Number)
            return ((Number) mValue).intValue();
        Object list = getSysList();
        // An absent value counts as success.
        if (list == null)
            return 0;
        try {
            Object code = SysListProxy.getWrappedItem(list, 0);
            // A missing code item in the list also counts as success.
            return code == null ? 0 : Integer.parseInt(code.toString());
        } catch (SQLException e) {
            throw new CacheException(e, "Value is not a status: " + mValue);
        }
    }

    /**
     * Whether the next item of the list refers to an object: text "oref@class" or a number,
     * with an oref other than 0.
     */
    public static boolean isSwizzled(Object list) throws SQLException {
        // The item is read as the list's next item, so the call consumes it whatever the result.
        Object v = SysListProxy.getWrappedItem(list);
        if (v == null)
            return false;
        String s = v.toString();
        int at = s.indexOf('@');
        try {
            return Integer.parseInt(at >= 0 ? s.substring(0, at) : s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String toString() {
        try {
            // If conversion fails, the raw value is printed instead, and a null value prints as
            // "null".
            return String.valueOf(getString());
        } catch (CacheException e) {
            return String.valueOf(mValue);
        }
    }
}
