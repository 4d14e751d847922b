/*
 * Implements a prepared statement against the server's cursor protocol. Construction preparses the
 * text on the client. prepareStoredProcedure then sends the rewritten text, reads back the cursor
 * number, the return-value flag, the parameter descriptors and the columns, and caches a copy on
 * the connection under that text. Setters map a user parameter number to an absolute index and
 * store a converted value on that descriptor: numbers boxed, decimals and dates as strings,
 * streams and LOBs read whole. execute writes every descriptor's value under the connection's
 * messageCount lock and, for a call, keeps the reply as the output parameter list.
 */
package com.selberix.jdbc;

import com.selberix.jdbc.preparser.CacheSqlPreParser;
import com.selberix.jdbc.preparser.ParseException;
import com.selberix.jdbc.preparser.StatementTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * java.sql.PreparedStatement. The text is preparsed on the client, then the server prepares it
 * and describes its parameters. For a call the parameters hold the procedure's return value
 * first when it has one; hasReturnValue is 0 without one, 1 when the text does not ask for it
 * and 2 for the "? = call" form, where it is parameter 1.
 */
public class CachePreparedStatement extends CacheStatement implements java.sql.PreparedStatement {

    /** Parameter descriptors, by absolute index. */
    Vector parameters = new Vector();
    int hasReturnValue;
    boolean namedParameters;
    /** The values of the parameters after a call, by absolute index. */
    SysList outputParameterList;
    /** The text sent to the server. */
    String sqlText;
    int statementType;

    /**
     * Builds a statement with no cursor or descriptors; prepareStoredProcedure uses one to hold
     * the cache entry that copyInfo fills.
     */
    CachePreparedStatement(CacheConnection connection) {
        super(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, null);
    }

    CachePreparedStatement(CacheConnection connection, int type, String sql, int mode, long paths) throws SQLException {
        super(connection, type, ResultSet.CONCUR_READ_ONLY, null);
        // Preparing at construction gives the statement its server cursor and descriptors before
        // any setter runs; with an empty parameters list every setter would fail the index check.
        prepare(sql, mode, paths);
    }

    CachePreparedStatement(CacheConnection connection, int type, int concurrency, String sql, Integer holdability) throws SQLException {
        super(connection, type, concurrency, holdability);
        prepare(sql);
    }

    /**
     * Runs the preparser: the statement type, the text for the server and whether the text asks
     * for a return value. Malformed text gives the preparser's message.
     */
    void preparse(String text) throws SQLException {
        CacheSqlPreParser parser = new CacheSqlPreParser(text);
        try {
            parser.parse();
        } catch (ParseException e) {
            // 37000 is the SQLState class for a syntax error; only the preparser's message is
            // kept.
            throw new SQLException(e.getMessage(), "37000");
        }
        // sqlText, the preparser's rewritten text, is what the server prepares and also the key
        // under which prepareStoredProcedure caches the descriptors.
        sqlText = parser.getSql();
        statementType = parser.getStatementType();
        // Provisional: prepareStoredProcedure overwrites it from the server's reply, which in this
        // code is the only source of the value 1.
        hasReturnValue = parser.hasReturnValue() ? 2 : 0;
    }

    /** The select mode and schema paths take the server's defaults. */
    void preparse(String text, int mode, long paths) throws SQLException {
        preparse(text);
    }

    void prepare(String text) throws SQLException {
        preparse(text);
        prepareStoredProcedure();
    }

    void prepare(String text, int mode, long paths) throws SQLException {
        preparse(text, mode, paths);
        prepareStoredProcedure();
    }

    /**
     * Takes cursor and parameter descriptors from a statement prepared earlier on this
     * connection with the same text; false when there is none.
     */
    boolean getCachedInfo(String sql) {
        // Entries are stored under sqlText, so the lookup finds one only for the preparsed form of
        // the text, not for the caller's original SQL when the two differ.
        CachePreparedStatement prepared = (CachePreparedStatement) connection.preparedStatements.get(sql);
        if (prepared == null)
            return false;
        // copyInfo takes fresh Parameter copies, so values set on this statement never reach the
        // cached one or other statements built from it.
        copyInfo(prepared);
        return true;
    }

    /** Takes cursor, return value, copies of the parameter descriptors and the columns. */
    private void copyInfo(CachePreparedStatement prepared) {
        // sqlText and statementType are not taken; they stay as this statement's own preparse left
        // them.
        serverCursorNumber = prepared.serverCursorNumber;
        hasReturnValue = prepared.hasReturnValue;
        parameters = new Vector();
        for (int i = 0; i < prepared.parameters.size(); i++)
            parameters.add(new Parameter((Parameter) prepared.parameters.elementAt(i)));
        // The column list is shared rather than copied, so both statements refer to the same
        // object.
        columns = prepared.columns;
    }

    /**
     * Has the server prepare sqlText. The reply holds the cursor, hasReturnValue, the parameter
     * descriptors and the result's columns.
     */
    void prepareStoredProcedure() throws SQLException {
        // Holding messageCount keeps the request and its reply together, so another statement on
        // the same connection cannot send or read between them.
        synchronized (connection.messageCount) {
            // Cursor 0 because no server cursor exists yet; the reply is then read on cursor 0 and
            // only reply code 0 is accepted.
            output.wire.writeHeader(0, CacheConnection.PREPARE);
            output.wire.set(sqlText);
            output.wire.set(statementType);
            output.send(connection.messageCount.getCount());
            input.readHeader(0, 0, 0);
            SysList wire = input.wire;
            // The reply must be read in this order: cursor, return-value flag, descriptor count n,
            // n descriptors each consumed by the Parameter constructor, then the column
            // information.
            serverCursorNumber = wire.getInteger();
            hasReturnValue = wire.getInteger();
            int n = wire.getInteger();
            // A fresh list, so a statement prepared a second time drops its earlier descriptors
            // and values.
            parameters = new Vector();
            for (int i = 0; i < n; i++)
                parameters.add(new Parameter(wire));
            columnInfo(wire);
        }
        // the cache keeps the reply as the server described it, not this statement's registrations
        CachePreparedStatement described = new CachePreparedStatement(connection);
        described.copyInfo(this);
        // put replaces any earlier entry for the same text, so the newest preparation is the one
        // later lookups get.
        connection.preparedStatements.put(sqlText, described);
    }

    private boolean isCall() {
        // Both call forms count, so a CALLWITHRESULT statement also takes execute's parameter-list
        // path instead of readResult.
        return statementType == StatementTypes.CALL || statementType == StatementTypes.CALLWITHRESULT;
    }

    // ------------------------------------------------------------------ parameters

    /**
     * The absolute index of a user parameter number: with hasReturnValue 1 the return value at
     * index 0 takes no number.
     */
    int getAbsoluteParameterIndex(int paramNum) throws SQLException {
        // Example with three descriptors: hasReturnValue 1 maps numbers 1 and 2 to indexes 1 and
        // 2, and 3 to index 3, which fails the bound; with 0 or 2, number 1 maps to index 0, which
        // for 2 is the return value.
        int abs = hasReturnValue == 1 ? paramNum : paramNum - 1;
        // The lower bound matters for hasReturnValue 1, where number 0 would otherwise give index
        // 0 and address the unnumbered return value; the error carries SQLState S1093 and vendor
        // code 466.
        if (paramNum < 1 || abs >= parameters.size())
            throw new SQLException("Invalid parameter number " + paramNum, "S1093", 466);
        return abs;
    }

    /**
     * No range check here: an index outside the list makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException, so callers pass indexes already checked.
     */
    private Parameter parameter(int abs) {
        return (Parameter) parameters.elementAt(abs);
    }

    /**
     * Records that the parameter is an output: an input becomes input-output, a parameter of
     * unknown mode an output.
     */
    void setParameterMode(int abs) {
        Parameter p = parameter(abs);
        // Out, InOut and Return modes are left unchanged, so registering a parameter twice has no
        // further effect.
        if (p.mode == DatabaseMetaData.procedureColumnIn)
            p.mode = DatabaseMetaData.procedureColumnInOut;
        else if (p.mode == DatabaseMetaData.procedureColumnUnknown)
            p.mode = DatabaseMetaData.procedureColumnOut;
    }

    void setParameterModeAndScale(int abs, int scale) {
        setParameterMode(abs);
        parameter(abs).scale = scale;
    }

    int getParameterMode(int abs) {
        return parameter(abs).mode;
    }

    /**
     * Unlike its neighbours, this takes a user parameter number and converts it, so it also
     * rejects numbers out of range.
     */
    int getParameterTypeAbsolute(int paramNum) throws SQLException {
        return parameter(getAbsoluteParameterIndex(paramNum)).type;
    }

    boolean isOutParameter(int abs) {
        return parameter(abs).isOutput();
    }

    private void set(int paramNum, Object value) throws SQLException {
        // Only the descriptor's value changes; nothing goes to the server until execute, which
        // sends whatever each value holds at that time.
        checkOpen();
        parameter(getAbsoluteParameterIndex(paramNum)).value = value;
    }

    /**
     * A cleared parameter holds the same null that setNull stores; this method does not call
     * checkOpen.
     */
    public void clearParameters() throws SQLException {
        for (int i = 0; i < parameters.size(); i++)
            parameter(i).value = null;
    }

    /**
     * The SQL type is not used: every null parameter is stored and sent the same way.
     */
    public void setNull(int paramNum, int type) throws SQLException {
        set(paramNum, null);
    }

    public void setNull(int paramNum, int type, String typeName) throws SQLException {
        set(paramNum, null);
    }

    public void setBoolean(int paramNum, boolean x) throws SQLException {
        set(paramNum, Boolean.valueOf(x));
    }

    /**
     * Byte and short widen to Integer, so the wire sees them as int values.
     */
    public void setByte(int paramNum, byte x) throws SQLException {
        set(paramNum, Integer.valueOf(x));
    }

    public void setShort(int paramNum, short x) throws SQLException {
        set(paramNum, Integer.valueOf(x));
    }

    public void setInt(int paramNum, int x) throws SQLException {
        set(paramNum, Integer.valueOf(x));
    }

    public void setLong(int paramNum, long x) throws SQLException {
        set(paramNum, Long.valueOf(x));
    }

    /**
     * Float widens to Double and carries its binary error with it: 0.1f arrives as
     * 0.10000000149011612.
     */
    public void setFloat(int paramNum, float x) throws SQLException {
        set(paramNum, Double.valueOf(x));
    }

    public void setDouble(int paramNum, double x) throws SQLException {
        set(paramNum, Double.valueOf(x));
    }

    /**
     * toPlainString avoids exponent form: a value written as 1E+3 is sent as 1000.
     */
    public void setBigDecimal(int paramNum, BigDecimal x) throws SQLException {
        set(paramNum, x == null ? null : x.toPlainString());
    }

    public void setString(int paramNum, String x) throws SQLException {
        set(paramNum, x);
    }

    public void setBytes(int paramNum, byte[] x) throws SQLException {
        set(paramNum, x);
    }

    /**
     * Date.toString gives yyyy-mm-dd in the JVM's default zone; the Time and Timestamp setters
     * below send hh:mm:ss and the timestamp form with its fraction.
     */
    public void setDate(int paramNum, Date x) throws SQLException {
        set(paramNum, x == null ? null : x.toString());
    }

    public void setTime(int paramNum, Time x) throws SQLException {
        set(paramNum, x == null ? null : x.toString());
    }

    public void setTimestamp(int paramNum, Timestamp x) throws SQLException {
        set(paramNum, x == null ? null : x.toString());
    }

    /** The value's fields are those it has in the calendar's zone. */
    public void setDate(int paramNum, Date x, Calendar cal) throws SQLException {
        set(paramNum, x == null ? null : inZone(x, cal).substring(0, 10));
    }

    /**
     * Characters 11 to 18 of inZone's yyyy-MM-dd HH:mm:ss text are the time; setDate takes the
     * first ten, the date.
     */
    public void setTime(int paramNum, Time x, Calendar cal) throws SQLException {
        set(paramNum, x == null ? null : inZone(x, cal).substring(11, 19));
    }

    public void setTimestamp(int paramNum, Timestamp x, Calendar cal) throws SQLException {
        set(paramNum, x == null ? null : inZone(x, cal));
    }

    /**
     * Formats x in the calendar's zone, or in the default zone when cal is null.
     */
    private static String inZone(java.util.Date x, Calendar cal) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (cal != null)
            f.setTimeZone(cal.getTimeZone());
        String s = f.format(x);
        // Timestamp.toString from character 19 on is the fraction without trailing zeros, e.g.
        // nanos 500000000 give .5; nanos 0 add nothing, where toString would give .0.
        if (x instanceof Timestamp && ((Timestamp) x).getNanos() != 0)
            s += x.toString().substring(19);
        return s;
    }

    public void setObject(int paramNum, Object x) throws SQLException {
        // Branch order decides the stored form: java.sql Date, Time and Timestamp all match the
        // java.util.Date branch and go as their toString text, a Character becomes a one-character
        // string, and anything else, such as Integer, String or byte[], is stored as given.
        if (x instanceof BigDecimal)
            setBigDecimal(paramNum, (BigDecimal) x);
        else if (x instanceof java.util.Date)
            set(paramNum, x.toString());
        else if (x instanceof Blob)
            setBlob(paramNum, (Blob) x);
        else if (x instanceof Clob)
            setClob(paramNum, (Clob) x);
        else if (x instanceof Character)
            set(paramNum, x.toString());
        else
            set(paramNum, x);
    }

    /**
     * The target SQL type is ignored; the value's Java class alone decides the conversion.
     */
    public void setObject(int paramNum, Object x, int targetSqlType) throws SQLException {
        setObject(paramNum, x);
    }

    /**
     * Scale is ignored too, so a BigDecimal keeps its own scale.
     */
    public void setObject(int paramNum, Object x, int targetSqlType, int scale) throws SQLException {
        setObject(paramNum, x);
    }

    // Stream and LOB values are read whole and sent as bytes or text.

    private static byte[] readAll(InputStream in, long length) throws SQLException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // A negative length reads to end of stream; otherwise reading stops after length bytes
            // or at end of stream, whichever comes first, and a read returning 0 also ends it.
            long left = length < 0 ? Long.MAX_VALUE : length;
            int n;
            // The cast cannot overflow because min bounds the count by the 8192-byte buffer:
            // length 10000 reads 8192 bytes, then at most 1808.
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new SQLException("Error reading stream: " + e.getMessage(), "S1000", e);
        }
    }

    private static String readAll(Reader in, long length) throws SQLException {
        try {
            StringWriter out = new StringWriter();
            char[] buf = new char[8192];
            // Same limits as the byte version, counted in chars.
            long left = length < 0 ? Long.MAX_VALUE : length;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
            return out.toString();
        } catch (IOException e) {
            throw new SQLException("Error reading stream: " + e.getMessage(), "S1000", e);
        }
    }

    public void setAsciiStream(int paramNum, InputStream x, int length) throws SQLException {
        setAsciiStream(paramNum, x, (long) length);
    }

    /**
     * Decoding as US-ASCII turns any byte above 127 into the replacement character U+FFFD.
     */
    public void setAsciiStream(int paramNum, InputStream x, long length) throws SQLException {
        set(paramNum, x == null ? null : new String(readAll(x, length), java.nio.charset.StandardCharsets.US_ASCII));
    }

    public void setAsciiStream(int paramNum, InputStream x) throws SQLException {
        // -1 means no limit, so the whole stream is read.
        setAsciiStream(paramNum, x, -1L);
    }

    public void setBinaryStream(int paramNum, InputStream x, int length) throws SQLException {
        setBinaryStream(paramNum, x, (long) length);
    }

    public void setBinaryStream(int paramNum, InputStream x, long length) throws SQLException {
        set(paramNum, x == null ? null : readAll(x, length));
    }

    public void setBinaryStream(int paramNum, InputStream x) throws SQLException {
        setBinaryStream(paramNum, x, -1L);
    }

    public void setCharacterStream(int paramNum, Reader x, int length) throws SQLException {
        setCharacterStream(paramNum, x, (long) length);
    }

    public void setCharacterStream(int paramNum, Reader x, long length) throws SQLException {
        set(paramNum, x == null ? null : readAll(x, length));
    }

    public void setCharacterStream(int paramNum, Reader x) throws SQLException {
        setCharacterStream(paramNum, x, -1L);
    }

    /**
     * Positions are 1-based, so start 1 and the blob's length take all of it as one array.
     */
    public void setBlob(int paramNum, Blob x) throws SQLException {
        set(paramNum, x == null ? null : x.getBytes(1, (int) x.length()));
    }

    public void setBlob(int paramNum, InputStream x, long length) throws SQLException {
        setBinaryStream(paramNum, x, length);
    }

    public void setBlob(int paramNum, InputStream x) throws SQLException {
        setBinaryStream(paramNum, x, -1L);
    }

    /**
     * The clob is read whole as a String, starting at position 1.
     */
    public void setClob(int paramNum, Clob x) throws SQLException {
        set(paramNum, x == null ? null : x.getSubString(1, (int) x.length()));
    }

    public void setClob(int paramNum, Reader x, long length) throws SQLException {
        setCharacterStream(paramNum, x, length);
    }

    public void setClob(int paramNum, Reader x) throws SQLException {
        setCharacterStream(paramNum, x, -1L);
    }

    // ------------------------------------------------------------------ execution

    /**
     * Sends the parameter values, output parameters as undefined. A call's reply is its list of
     * parameter values, kept as outputParameterList; any other statement gives a result.
     */
    public boolean execute() throws SQLException {
        checkOpen();
        synchronized (connection.messageCount) {
            output.wire.writeHeader(serverCursorNumber, CacheConnection.EXECUTE);
            // The count goes first, then one value per descriptor in absolute-index order,
            // matching the order the prepare reply gave them.
            output.wire.set(parameters.size());
            for (int i = 0; i < parameters.size(); i++) {
                Parameter p = parameter(i);
                // Out and Return parameters go as null whatever value they hold; InOut parameters
                // send their value.
                output.wire.setObject(p.mode == DatabaseMetaData.procedureColumnOut
                                      || p.mode == DatabaseMetaData.procedureColumnReturn ? null : p.value);
            }
            output.send(connection.messageCount.getCount());
            // Reply codes 0 and 100 are accepted and any other raises through readHeader; the code
            // is passed on to readResult.
            int code = input.readHeader(serverCursorNumber, 0, 100);
            if (isCall()) {
                // This is input.wire itself, not a copy, so the next reply read on this statement
                // overwrites the output values.
                outputParameterList = input.wire;
                return false;
            }
            readResult(code);
        }
        // getResultSet runs after the lock is released and reports what readResult recorded.
        return getResultSet() != null;
    }

    public ResultSet executeQuery() throws SQLException {
        // A call always makes execute return false, so executeQuery on a call always throws.
        if (!execute())
            throw new SQLException("Statement does not return a result set", "S1000");
        return getResultSet();
    }

    public int executeUpdate() throws SQLException {
        // The check runs after execution, so a query rejected here has already run on the server.
        if (execute())
            throw new SQLException("Statement returns a result set", "S1000");
        return getUpdateCount();
    }

    // ------------------------------------------------------------------ CallableStatement methods of Java 17

    public <T> T getObject(int paramNum, Class<T> type) throws SQLException {
        // This method and those below throw with SQLState IM001, reporting the function as not
        // supported, without touching the server.
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public RowId getRowId(int paramNum) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public RowId getRowId(String parameterName) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public NClob getNClob(int paramNum) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public NClob getNClob(String parameterName) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public SQLXML getSQLXML(int paramNum) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * Unicode streams are refused; setCharacterStream reads a Reader into a String instead.
     */
    public void setUnicodeStream(int x1, InputStream x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * Batching is not offered: addBatch throws, so each parameter set needs its own execute.
     */
    public void addBatch() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setRef(int x1, java.sql.Ref x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setArray(int x1, java.sql.Array x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * Result metadata is not given here, even though prepare read the column information.
     */
    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setURL(int x1, java.net.URL x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * Parameter metadata is refused although the descriptors hold mode, type and scale.
     */
    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setRowId(int x1, RowId x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * National-character setters all throw; setString stores any String as it is.
     */
    public void setNString(int x1, String x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNCharacterStream(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNClob(int x1, NClob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNClob(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setSQLXML(int x1, SQLXML x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNCharacterStream(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNClob(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }
}
