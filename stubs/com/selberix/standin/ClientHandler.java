// Part of the stand-in server (see StandInServer): the requests of one client connection.
package com.selberix.standin;

import static com.selberix.jdbc.CacheConnection.*;

import com.selberix.jdbc.SysListProxy;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One client connection of the stand-in server: its prepared cursors, and the streams and result
 * sets it was handed, under their references.
 */
class ClientHandler {

    static final int RESULT_SET_TYPE = -51;
    private static final int BATCH = 100;
    private static final Pattern CALL =
        Pattern.compile("\\s*(\\?\\s*=\\s*)?call\\s+([^\\s(]+)\\s*(?:\\((.*)\\))?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    final StandInServer server;
    private final Map mCursors = new HashMap();
    private final Map mStreams = new HashMap();
    final Map results = new HashMap();
    /** The objects of this connection and the object requests. */
    final ObjectEngine objects;

    ClientHandler(StandInServer server) {
        this.server = server;
        objects = new ObjectEngine(server);
    }

    /** A prepared statement: a procedure call, or an H2 statement. */
    private static class Cursor {
        StandInServer.Procedure procedure;
        /** Parameter descriptors as sent: name, type, scale, mode. */
        List params = new ArrayList();
        PreparedStatement statement;
        boolean query;
        Result result;
    }

    /** Rows of a result, each an Object[], with their columns: name, type, precision, scale. */
    static class Result {
        List columns = new ArrayList();
        List rows = new ArrayList();
        int next;

        Result(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++)
                columns.add(new Object[] {md.getColumnLabel(i), Integer.valueOf(md.getColumnType(i)),
                    Integer.valueOf(md.getPrecision(i)), Integer.valueOf(md.getScale(i))});
            while (rs.next()) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < row.length; i++)
                    row[i] = rs.getObject(i + 1);
                rows.add(row);
            }
            rs.close();
        }
    }

    /** A stream: its bytes (null for a null stream) and whether it holds text. */
    private static class Stream {
        byte[] data;
        boolean character;
    }

    int handle(int function, int cursor, Object in, Object out) throws Exception {
        switch (function) {
            case CONNECT:
                SysListProxy.setInteger(out, StandInServer.PROTOCOL);
                SysListProxy.setInteger(out, StandInServer.MAJOR_OBJECT_VERSION);
                SysListProxy.setInteger(out, StandInServer.MINOR_OBJECT_VERSION);
                SysListProxy.setInteger(out, server.reflectionVersion);
                return 0;
            case PREPARE:
                prepare(SysListProxy.getString(in), SysListProxy.getInteger(in), out);
                return 0;
            case EXECUTE:
                return execute(cursor, in, out);
            case EXECUTE_DIRECT: {
                Statement st = server.h2().createStatement();
                if (!st.execute(translate(SysListProxy.getString(in)))) {
                    SysListProxy.setInteger(out, 0);
                    SysListProxy.setInteger(out, st.getUpdateCount());
                    return 0;
                }
                Cursor c = new Cursor();
                c.result = new Result(st.getResultSet());
                int number = server.next();
                mCursors.put(Integer.valueOf(number), c);
                return sendResult(number, c.result, out);
            }
            case FETCH: {
                String oref = SysListProxy.getString(in);
                Result r = oref != null ? (Result) results.get(oref) : cursor(cursor).result;
                if (r == null)
                    throw new SQLException("No result set " + oref, "24000");
                int n = Math.min(BATCH, r.rows.size() - r.next);
                SysListProxy.setInteger(out, n);
                for (int i = 0; i < n; i++) {
                    Object[] row = (Object[]) r.rows.get(r.next++);
                    Object list = SysListProxy.createSysList(null);
                    for (int j = 0; j < row.length; j++)
                        put(list, row[j], ((Integer) ((Object[]) r.columns.get(j))[1]).intValue());
                    SysListProxy.setObject(out, list);
                }
                return r.next >= r.rows.size() ? 100 : 0;
            }
            case GET_CACHE_RESULT_SET_OBJECT: {
                String oref = SysListProxy.getString(in);
                Result r = (Result) results.get(oref);
                if (r == null)
                    throw new SQLException("No result set " + oref, "24000");
                columns(r.columns, out);
                return r.rows.isEmpty() ? 100 : 0;
            }
            case STREAM_SIZE: case STREAM_READ: case STREAM_POSITION: case STREAM_WRITE: case STREAM_TRUNCATE:
            case STREAM_CLOSE:
                stream(function, in, out);
                return 0;
            case RUN_CLASS_METHOD: case RUN_METHOD: case GET_VALUES: case GET_STRUCT_OBJECT: case BATCH_INSERT:
                return objects.handle(function, in, out);
            default:
                throw new SQLException("Function " + function + " is not supported by the stand-in", "S1000");
        }
    }

    private Cursor cursor(int number) throws SQLException {
        Cursor c = (Cursor) mCursors.get(Integer.valueOf(number));
        if (c == null)
            throw new SQLException("Invalid cursor " + number, "24000");
        return c;
    }

    // ------------------------------------------------------------------ prepare and execute

    private void prepare(String sql, int statementType, Object out) throws Exception {
        Cursor c = new Cursor();
        int returnKind = 0;
        Matcher m = CALL.matcher(sql);
        if (m.matches()) {
            c.procedure = (StandInServer.Procedure) server.procedures.get(m.group(2).toUpperCase());
            if (c.procedure == null)
                throw new SQLException("Procedure " + m.group(2) + " not found", "42000", 428);
            StandInServer.Param[] params = c.procedure.params;
            boolean function = params.length > 0 && params[0].mode == DatabaseMetaData.procedureColumnReturn;
            String args = m.group(3) == null ? "" : m.group(3).trim();
            int markers = args.length() == 0 ? 0 : args.split(",").length;
            if (markers != params.length - (function ? 1 : 0))
                throw new SQLException("Wrong number of arguments for " + m.group(2), "07001");
            if (m.group(1) != null && !function)
                throw new SQLException(m.group(2) + " has no return value", "42000");
            if (function)
                returnKind = m.group(1) != null ? 2 : 1;
            for (int i = 0; i < params.length; i++) {
                int mode = params[i].mode;
                // The return value asked for by "? =" is the statement's first output marker.
                if (i == 0 && returnKind == 2)
                    mode = DatabaseMetaData.procedureColumnOut;
                c.params.add(new Object[] {params[i].name, Integer.valueOf(params[i].sqlType),
                    Integer.valueOf(params[i].scale), Integer.valueOf(mode)});
            }
        } else {
            // Ordinary statements run here on an embedded H2 database after translate, not on the
            // InterSystems Caché SQL engine that the real server uses, so Caché-specific SQL that
            // H2 does not accept fails in this stub.
            c.statement = server.h2().prepareStatement(translate(sql));
            ParameterMetaData pmd = c.statement.getParameterMetaData();
            for (int i = 1; i <= pmd.getParameterCount(); i++)
                c.params.add(new Object[] {"", Integer.valueOf(pmd.getParameterType(i)), Integer.valueOf(0),
                    Integer.valueOf(DatabaseMetaData.procedureColumnIn)});
            c.query = c.statement.getMetaData() != null;
        }
        int number = server.next();
        mCursors.put(Integer.valueOf(number), c);
        SysListProxy.setInteger(out, number);
        SysListProxy.setInteger(out, returnKind);
        SysListProxy.setInteger(out, c.params.size());
        for (int i = 0; i < c.params.size(); i++) {
            Object[] p = (Object[]) c.params.get(i);
            SysListProxy.setString(out, (String) p[0]);
            SysListProxy.setInteger(out, ((Integer) p[1]).intValue());
            SysListProxy.setInteger(out, 0);
            SysListProxy.setInteger(out, ((Integer) p[2]).intValue());
            SysListProxy.setInteger(out, ((Integer) p[3]).intValue());
        }
        List cols = new ArrayList();
        if (c.query) {
            ResultSetMetaData md = c.statement.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++)
                cols.add(new Object[] {md.getColumnLabel(i), Integer.valueOf(md.getColumnType(i)),
                    Integer.valueOf(md.getPrecision(i)), Integer.valueOf(md.getScale(i))});
        }
        columns(cols, out);
    }

    /**
     * Client SQL as H2 takes it: outside '...' literals and "..." names, %ID becomes ID and any
     * other identifier starting with % is double-quoted.
     */
    static String translate(String sql) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < sql.length()) {
            char ch = sql.charAt(i);
            int end = i + 1;
            if (ch == '\'' || ch == '"') {
                end = sql.indexOf(ch, i + 1) + 1;
                if (end == 0)
                    end = sql.length();
                sb.append(sql, i, end);
            } else if (ch == '%' && end < sql.length() && Character.isLetter(sql.charAt(end))
                       && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)))) {
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'))
                    end++;
                String name = sql.substring(i, end);
                sb.append(name.equalsIgnoreCase("%ID") ? "ID" : '"' + name + '"');
            } else {
                sb.append(ch);
            }
            i = end;
        }
        return sb.toString();
    }

    private void columns(List cols, Object out) throws SQLException {
        SysListProxy.setInteger(out, cols.size());
        for (int i = 0; i < cols.size(); i++) {
            Object[] col = (Object[]) cols.get(i);
            SysListProxy.setString(out, (String) col[0]);
            for (int j = 1; j < 4; j++)
                SysListProxy.setInteger(out, ((Integer) col[j]).intValue());
        }
    }

    private int sendResult(int number, Result r, Object out) throws SQLException {
        SysListProxy.setInteger(out, 1);
        SysListProxy.setInteger(out, number);
        columns(r.columns, out);
        return r.rows.isEmpty() ? 100 : 0;
    }

    private int execute(int number, Object in, Object out) throws Exception {
        Cursor c = cursor(number);
        int n = SysListProxy.getInteger(in);
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++)
            values[i] = SysListProxy.getWrappedItem(in);
        if (c.procedure == null) {
            for (int i = 0; i < n; i++)
                c.statement.setObject(i + 1, values[i]);
            if (c.query) {
                c.result = new Result(c.statement.executeQuery());
                return sendResult(number, c.result, out);
            }
            SysListProxy.setInteger(out, 0);
            SysListProxy.setInteger(out, c.statement.executeUpdate());
            return 0;
        }
        StandInServer.Param[] params = c.procedure.params;
        for (int i = 0; i < n; i++)
            values[i] = convert(values[i], params[i].sqlType);
        c.procedure.body.run(values);
        for (int i = 0; i < n; i++) {
            int mode = params[i].mode;
            if (mode == DatabaseMetaData.procedureColumnIn)
                SysListProxy.setUndefined(out);
            else
                putOutput(out, values[i], params[i].sqlType);
        }
        return 0;
    }

    /**
     * An output value: a long value as the handle of a stream that holds it, a result set or a
     * server object (STRUCT) under a reference, anything else as the item of its type.
     */
    void putOutput(Object out, Object value, int sqlType) throws SQLException {
        switch (sqlType) {
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR: {
                Stream s = new Stream();
                s.character = sqlType == Types.LONGVARCHAR;
                s.data = value == null ? null
                    : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
                String handle = "S" + server.next();
                mStreams.put(handle, s);
                SysListProxy.setString(out, handle);
                return;
            }
            case RESULT_SET_TYPE: {
                if (value == null) {
                    SysListProxy.setUndefined(out);
                    return;
                }
                String oref = String.valueOf(server.next());
                results.put(oref, new Result((ResultSet) value));
                SysListProxy.setString(out, oref);
                return;
            }
            case Types.STRUCT:
                SysListProxy.setString(out, value == null ? null : objects.ref((ServerObject) value));
                return;
            default:
                put(out, convert(value, sqlType), sqlType);
        }
    }

    /** A value as the item the client reads for its SQL type. */
    static void put(Object list, Object v, int sqlType) throws SQLException {
        if (v instanceof BigDecimal)
            v = ((BigDecimal) v).toPlainString();
        else if (v instanceof java.util.Date || v instanceof java.time.temporal.Temporal)
            v = v.toString();
        SysListProxy.setObject(list, v);
    }

    /** A value as the Java type of an SQL type. */
    static Object convert(Object v, int sqlType) {
        if (v == null)
            return null;
        String s = v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v.toString();
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return Integer.valueOf(new BigDecimal(s.trim()).intValue());
            case Types.BIGINT:
                return Long.valueOf(new BigDecimal(s.trim()).longValue());
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                return Double.valueOf(s.trim());
            case Types.NUMERIC: case Types.DECIMAL:
                return new BigDecimal(s.trim());
            case Types.BIT: case Types.BOOLEAN:
                return Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
            case Types.DATE:
                return java.sql.Date.valueOf(s.trim().substring(0, 10));
            case Types.TIME:
                return java.sql.Time.valueOf(s.trim());
            case Types.TIMESTAMP:
                return java.sql.Timestamp.valueOf(s.trim());
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                return v instanceof byte[] ? v : s.getBytes(StandardCharsets.UTF_8);
            case Types.VARCHAR: case Types.CHAR: case Types.LONGVARCHAR:
                return s;
            default:
                return v;
        }
    }

    // ------------------------------------------------------------------ streams

    private void stream(int function, Object in, Object out) throws SQLException {
        String key = SysListProxy.getString(in);
        Stream s = (Stream) mStreams.get(key);
        if (s == null)
            throw new SQLException("No stream " + key, "S1000");
        boolean chars = SysListProxy.getInteger(in) == 2;
        String text = s.data == null ? null : new String(s.data, StandardCharsets.UTF_8);
        int size = s.data == null ? -1 : chars ? text.length() : s.data.length;
        switch (function) {
            case STREAM_SIZE:
                SysListProxy.setInteger(out, size);
                return;
            case STREAM_READ: {
                long pos = position(in);
                int len = SysListProxy.getInteger(in);
                int from = (int) Math.min(pos - 1, Math.max(size, 0));
                int to = Math.min(from + len, Math.max(size, 0));
                if (chars)
                    SysListProxy.setString(out, text == null ? "" : text.substring(from, to));
                else
                    SysListProxy.setObject(out, s.data == null ? new byte[0] : java.util.Arrays.copyOfRange(s.data, from, to));
                return;
            }
            case STREAM_POSITION: {
                Object pattern = SysListProxy.getWrappedItem(in);
                long start = position(in);
                String hay = chars ? (text == null ? "" : text) : latin(s.data);
                String needle = chars ? pattern.toString() : latin(pattern instanceof byte[] ? (byte[]) pattern
                                                                   : pattern.toString().getBytes(StandardCharsets.UTF_8));
                int at = hay.indexOf(needle, (int) start - 1);
                SysListProxy.setInteger(out, at < 0 ? -1 : at + 1);
                return;
            }
            case STREAM_WRITE: {
                long pos = position(in);
                Object data = SysListProxy.getWrappedItem(in);
                if (chars) {
                    String t = text == null ? "" : text;
                    String d = data.toString();
                    StringBuffer sb = new StringBuffer(t);
                    while (sb.length() < pos - 1)
                        sb.append(' ');
                    sb.replace((int) pos - 1, (int) Math.min(sb.length(), pos - 1 + d.length()), d);
                    s.data = sb.toString().getBytes(StandardCharsets.UTF_8);
                    SysListProxy.setInteger(out, d.length());
                    SysListProxy.setInteger(out, sb.length());
                } else {
                    byte[] d = data instanceof byte[] ? (byte[]) data : data.toString().getBytes(StandardCharsets.UTF_8);
                    byte[] old = s.data == null ? new byte[0] : s.data;
                    byte[] nb = java.util.Arrays.copyOf(old, (int) Math.max(old.length, pos - 1 + d.length));
                    System.arraycopy(d, 0, nb, (int) pos - 1, d.length);
                    s.data = nb;
                    SysListProxy.setInteger(out, d.length);
                    SysListProxy.setInteger(out, nb.length);
                }
                return;
            }
            case STREAM_TRUNCATE: {
                long len = SysListProxy.getInteger(in);
                if (len < 0 || len > Math.max(size, 0))
                    throw new SQLException("Invalid length " + len, "22003");
                s.data = chars ? text.substring(0, (int) len).getBytes(StandardCharsets.UTF_8)
                               : java.util.Arrays.copyOf(s.data == null ? new byte[0] : s.data, (int) len);
                return;
            }
            default:
                mStreams.remove(key);
        }
    }

    /** A 1-based stream position; below 1 is an error. */
    private static long position(Object in) throws SQLException {
        long pos = SysListProxy.getInteger(in);
        if (pos < 1)
            throw new SQLException("Invalid position " + pos, "22003");
        return pos;
    }

    private static String latin(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.ISO_8859_1);
    }
}
