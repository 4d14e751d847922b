package com.selberix.jdbc;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Calendar;

/**
 * The one list encoding of the client and the server. A list is a sequence of items; each item
 * is a type byte, a four-byte big-endian length and that many bytes of data. Strings are in the
 * connection's character set, integers are eight bytes, doubles eight bytes IEEE, and a nested
 * list is the encoding of that list. Items are written at the end and read in order from a read
 * position; the positional reads leave that position alone.
 * <p>
 * A list is also the body of a message: writeHeader starts a request with its cursor and
 * function, and the JDBC reads by position convert the items of a reply (output parameters, a
 * row) to the Java types, recording in isNull whether the value was null.
 */
class SysList {

    static final byte UNDEFINED = 0;
    static final byte STRING = 1;
    static final byte BYTES = 2;
    static final byte INTEGER = 3;
    static final byte DOUBLE = 4;
    static final byte LIST = 5;

    private static final int ITEM_HEADER = 5;

    byte[] buffer;
    int length;
    int pos;
    final ConnectionInfo info;

    /** True when the last value read was undefined. */
    boolean isNull;

    /** Header of the message this list is the body of. */
    int cursor;
    int function;
    /** Longest value a VARBINARY output gives; 0 for no limit. */
    int maxFieldSize;

    SysList(ConnectionInfo info) {
        this.info = info == null ? new ConnectionInfo() : info;
        buffer = new byte[64];
    }

    SysList(byte[] data, ConnectionInfo info) {
        this.info = info == null ? new ConnectionInfo() : info;
        buffer = data;
        length = data.length;
    }

    byte[] toByteArray() {
        byte[] res = new byte[length];
        System.arraycopy(buffer, 0, res, 0, length);
        return res;
    }

    void clear() {
        length = 0;
        pos = 0;
    }

    /** Starts a new request: the list is cleared and the header recorded. */
    void writeHeader(int cursor, int function) {
        clear();
        this.cursor = cursor;
        this.function = function;
    }

    int getMaxFieldSize() {
        return maxFieldSize;
    }

    // ------------------------------------------------------------------ writing

    private void putItem(byte type, byte[] data, int off, int len) {
        ensure(ITEM_HEADER + len);
        buffer[length] = type;
        ByteBuffer.wrap(buffer, length + 1, 4).putInt(len);
        System.arraycopy(data, off, buffer, length + ITEM_HEADER, len);
        length += ITEM_HEADER + len;
    }

    private void ensure(int more) {
        if (length + more > buffer.length) {
            byte[] nb = new byte[Math.max(buffer.length * 2, length + more)];
            System.arraycopy(buffer, 0, nb, 0, length);
            buffer = nb;
        }
    }

    void setUndefined() {
        putItem(UNDEFINED, buffer, 0, 0);
    }

    void set(String value) {
        if (value == null) {
            setUndefined();
            return;
        }
        byte[] b = value.getBytes(info.charset);
        putItem(STRING, b, 0, b.length);
    }

    void set(long value) {
        putItem(INTEGER, ByteBuffer.allocate(8).putLong(value).array(), 0, 8);
    }

    void set(double value) {
        putItem(DOUBLE, ByteBuffer.allocate(8).putDouble(value).array(), 0, 8);
    }

    void set(byte[] value) {
        if (value == null)
            setUndefined();
        else
            putItem(BYTES, value, 0, value.length);
    }

    void set(SysList value) {
        if (value == null)
            setUndefined();
        else
            putItem(LIST, value.buffer, 0, value.length);
    }

    /**
     * Writes a Java value as the item of its kind: null as undefined, Boolean as 1 or 0, other
     * numbers by their kind, byte[] as bytes, a list nested, anything else as its string.
     */
    void setObject(Object value) {
        if (value == null)
            setUndefined();
        else if (value instanceof Boolean)
            set(((Boolean) value).booleanValue() ? 1 : 0);
        else if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal)
            set(((Number) value).doubleValue());
        else if (value instanceof Number)
            set(((Number) value).longValue());
        else if (value instanceof byte[])
            set((byte[]) value);
        else if (value instanceof SysList)
            set((SysList) value);
        else
            set(value.toString());
    }

    // ------------------------------------------------------------------ reading

    boolean atEnd() {
        return pos >= length;
    }

    /**
     * Skips n items; false when the list ends first.
     */
    boolean skip(int n) {
        for (int i = 0; i < n; i++) {
            if (atEnd())
                return false;
            pos = itemEnd(pos);
        }
        return true;
    }

    private int itemLength(int at) {
        return ByteBuffer.wrap(buffer, at + 1, 4).getInt();
    }

    private int itemEnd(int at) {
        return at + ITEM_HEADER + itemLength(at);
    }

    /** The number of items. */
    int size() {
        int n = 0;
        for (int at = 0; at < length; at = itemEnd(at))
            n++;
        return n;
    }

    /** Offset of the item at a 0-based position. */
    private int offsetOf(int position) throws SQLException {
        int at = 0;
        for (int i = 0; i < position; i++) {
            if (at >= length)
                break;
            at = itemEnd(at);
        }
        if (at >= length || position < 0)
            throw new SQLException("List item " + position + " does not exist", "S1002");
        return at;
    }

    /** Reads the next item and moves past it. */
    private Object next() throws SQLException {
        if (atEnd())
            throw new SQLException("Read past the end of the list", "S1002");
        Object value = valueAt(pos);
        pos = itemEnd(pos);
        return value;
    }

    /**
     * The item at an offset as a Java value: null, String, byte[], Integer or Long, Double or a
     * nested SysList.
     */
    private Object valueAt(int at) throws SQLException {
        int len = itemLength(at);
        int data = at + ITEM_HEADER;
        switch (buffer[at]) {
            case UNDEFINED:
                return null;
            case STRING:
                return new String(buffer, data, len, info.charset);
            case BYTES: {
                byte[] b = new byte[len];
                System.arraycopy(buffer, data, b, 0, len);
                return b;
            }
            case INTEGER: {
                long l = ByteBuffer.wrap(buffer, data, 8).getLong();
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
                    return Integer.valueOf((int) l);
                return Long.valueOf(l);
            }
            case DOUBLE:
                return Double.valueOf(ByteBuffer.wrap(buffer, data, 8).getDouble());
            case LIST: {
                byte[] b = new byte[len];
                System.arraycopy(buffer, data, b, 0, len);
                return new SysList(b, info);
            }
            default:
                throw new SQLException("Unknown list item type " + buffer[at], "S1000");
        }
    }

    Object getWrappedItem() throws SQLException {
        Object value = next();
        isNull = value == null;
        return value;
    }

    Object getWrappedItem(int position) throws SQLException {
        Object value = valueAt(offsetOf(position));
        isNull = value == null;
        return value;
    }

    String getString() throws SQLException {
        return toStringValue(getWrappedItem());
    }

    int getInteger() throws SQLException {
        return (int) toLong(getWrappedItem());
    }

    boolean getBoolean() throws SQLException {
        return toLong(getWrappedItem()) != 0;
    }

    byte[] getBytes() throws SQLException {
        return toBytes(getWrappedItem());
    }

    SysList getSysList() throws SQLException {
        return toList(getWrappedItem());
    }

    // ------------------------------------------------------------------ conversions

    String toStringValue(Object v) {
        if (v == null)
            return null;
        if (v instanceof byte[])
            return new String((byte[]) v, info.charset);
        if (v instanceof Double)
            return ListUtil.canonizeFloatingPointString(v.toString());
        if (v instanceof SysList)
            return new String(((SysList) v).toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        return v.toString();
    }

    long toLong(Object v) throws SQLException {
        if (v == null)
            return 0;
        if (v instanceof Number)
            return ((Number) v).longValue();
        String s = toStringValue(v).trim();
        if (s.length() == 0)
            return 0;
        if (s.equalsIgnoreCase("true"))
            return 1;
        if (s.equalsIgnoreCase("false"))
            return 0;
        try {
            return new java.math.BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid numeric value: " + s, "22018");
        }
    }

    byte[] toBytes(Object v) {
        if (v == null)
            return null;
        if (v instanceof byte[])
            return (byte[]) v;
        if (v instanceof SysList)
            return ((SysList) v).toByteArray();
        return toStringValue(v).getBytes(info.charset);
    }

    SysList toList(Object v) throws SQLException {
        if (v == null || v instanceof SysList)
            return (SysList) v;
        if (v instanceof byte[])
            return new SysList((byte[]) v, info);
        throw new SQLException("Item is not a list: " + v, "S1000");
    }

    double toDouble(Object v) throws SQLException {
        if (v == null)
            return 0;
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        return toBigDecimal(v).doubleValue();
    }

    BigDecimal toBigDecimal(Object v) throws SQLException {
        if (v == null)
            return null;
        if (v instanceof Integer || v instanceof Long)
            return BigDecimal.valueOf(((Number) v).longValue());
        String s = toStringValue(v).trim();
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid numeric value: " + s, "22018");
        }
    }

    // ------------------------------------------------------------------ JDBC reads by position

    boolean wasNull() {
        return isNull;
    }

    boolean getBoolean(int pos) throws SQLException {
        return toLong(getWrappedItem(pos)) != 0;
    }

    Boolean getBooleanWrapper(int pos) throws SQLException {
        boolean b = getBoolean(pos);
        return isNull ? null : Boolean.valueOf(b);
    }

    byte getOneByte(int pos) throws SQLException {
        return (byte) toLong(getWrappedItem(pos));
    }

    short getShort(int pos) throws SQLException {
        return (short) toLong(getWrappedItem(pos));
    }

    int getInt(int pos) throws SQLException {
        return (int) toLong(getWrappedItem(pos));
    }

    Integer getIntegerWrapper(int pos) throws SQLException {
        int i = getInt(pos);
        return isNull ? null : Integer.valueOf(i);
    }

    long getLong(int pos) throws SQLException {
        return toLong(getWrappedItem(pos));
    }

    Long getLongWrapper(int pos) throws SQLException {
        long l = getLong(pos);
        return isNull ? null : Long.valueOf(l);
    }

    double getDouble(Descriptor desc, int pos) throws SQLException {
        return toDouble(getWrappedItem(pos));
    }

    Double getDoubleWrapper(Descriptor desc, int pos) throws SQLException {
        double d = getDouble(desc, pos);
        return isNull ? null : Double.valueOf(d);
    }

    /**
     * The value at the scale registered for the parameter, if one was.
     */
    BigDecimal getBigDecimal(Descriptor desc, int pos) throws SQLException {
        return getBigDecimalScale(pos, desc.scale);
    }

    /** A scale of 0 or less keeps the value's own scale. */
    BigDecimal getBigDecimalScale(int pos, int scale) throws SQLException {
        BigDecimal d = toBigDecimal(getWrappedItem(pos));
        if (d == null || scale <= 0)
            return d;
        return d.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    /**
     * A NUMERIC or DECIMAL with a scale is given with that many decimals.
     */
    String getString(Descriptor desc, int pos) throws SQLException {
        if ((desc.type == Types.NUMERIC || desc.type == Types.DECIMAL) && desc.scale > 0) {
            BigDecimal d = getBigDecimalScale(pos, desc.scale);
            return d == null ? null : d.toPlainString();
        }
        return toStringValue(getWrappedItem(pos));
    }

    byte[] getByte(Descriptor desc, int pos) throws SQLException {
        return getByte(pos);
    }

    byte[] getByte(int pos) throws SQLException {
        return toBytes(getWrappedItem(pos));
    }

    /** Text yyyy-mm-dd, or the date part of a timestamp. */
    Date getDate(int pos) throws SQLException {
        String s = toStringValue(getWrappedItem(pos));
        try {
            return s == null ? null : Date.valueOf(s.trim().length() > 10 ? s.trim().substring(0, 10) : s.trim());
        } catch (IllegalArgumentException e) {
            throw new SQLException("Invalid date value: " + s, "22007");
        }
    }

    /** Text hh:mm:ss, or the time part of a timestamp. */
    Time getTime(int pos) throws SQLException {
        String s = toStringValue(getWrappedItem(pos));
        if (s == null)
            return null;
        s = s.trim();
        int space = s.indexOf(' ');
        if (space >= 0)
            s = s.substring(space + 1);
        int dot = s.indexOf('.');
        try {
            return Time.valueOf(dot >= 0 ? s.substring(0, dot) : s);
        } catch (IllegalArgumentException e) {
            throw new SQLException("Invalid time value: " + s, "22007");
        }
    }

    /** Text yyyy-mm-dd hh:mm:ss[.f...], or a date alone at midnight. */
    Timestamp getTimestamp(int pos) throws SQLException {
        String s = toStringValue(getWrappedItem(pos));
        if (s == null)
            return null;
        s = s.trim();
        try {
            return Timestamp.valueOf(s.indexOf(' ') < 0 ? s + " 00:00:00" : s);
        } catch (IllegalArgumentException e) {
            throw new SQLException("Invalid timestamp value: " + s, "22007");
        }
    }

    /**
     * The value's fields taken as a time in the calendar's zone.
     */
    private long inCalendar(Calendar cal, LocalDateTime t) {
        Calendar c = (Calendar) cal.clone();
        c.clear();
        c.set(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
        return c.getTimeInMillis();
    }

    Date getDate(int pos, Calendar cal) throws SQLException {
        Date d = getDate(pos);
        if (d == null || cal == null)
            return d;
        return new Date(inCalendar(cal, d.toLocalDate().atStartOfDay()));
    }

    Time getTime(int pos, Calendar cal) throws SQLException {
        Time t = getTime(pos);
        if (t == null || cal == null)
            return t;
        return new Time(inCalendar(cal, t.toLocalTime().atDate(java.time.LocalDate.of(1970, 1, 1))));
    }

    Timestamp getTimestamp(int pos, Calendar cal) throws SQLException {
        Timestamp t = getTimestamp(pos);
        if (t == null || cal == null)
            return t;
        Timestamp res = new Timestamp(inCalendar(cal, t.toLocalDateTime()));
        res.setNanos(t.getNanos());
        return res;
    }
}
