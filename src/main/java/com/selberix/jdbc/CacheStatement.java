/*
 * Runs SQL text directly on the server over a CacheConnection and exposes the outcome through the
 * JDBC Statement interface. execute writes an EXECUTE_DIRECT request with the SQL into the
 * statement's own output message and sends it under the next message number. It then reads the
 * reply header into input, and readResult decodes either an update count or a server cursor with
 * its column descriptors. Each send and its reply happen while holding the connection's
 * messageCount lock. executeQuery and executeUpdate call execute and check which kind of result
 * came back. Many optional JDBC features throw SQLException with state IM001.
 */
package com.selberix.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * java.sql.Statement. Each statement has its own output and input message; requests lock the
 * connection's messageCount.
 */
public class CacheStatement implements java.sql.Statement {

    /**
     * Shared with every other statement of the connection; its messageCount is the lock and the
     * numbering source for each request.
     */
    final CacheConnection connection;
    final CacheMessage output;
    final CacheMessage input;

    /** The server's number for the statement, 0 until it is prepared or executed. */
    int serverCursorNumber;
    /** True when the server has no more rows for the current result. */
    boolean fetchDone;
    /** Descriptors of the current result's columns. */
    Vector columns = new Vector();

    /** The most rows a result set gives, 0 for all. */
    int maxRows;

    /**
     * These three are only stored and reported back; nothing in this class changes its behaviour
     * by them.
     */
    final int resultSetType;
    final int resultSetConcurrency;
    final Integer holdability;

    /**
     * mUpdateCount is -1 whenever the current result is a result set or there is none, so callers
     * can tell the two apart.
     */
    private CacheResultSet mResultSet;
    private int mUpdateCount = -1;
    private boolean mClosed;

    CacheStatement(CacheConnection connection, int type, int concurrency, Integer holdability) {
        this.connection = connection;
        resultSetType = type;
        resultSetConcurrency = concurrency;
        this.holdability = holdability;
        output = new CacheMessage(connection);
        input = new CacheMessage(connection);
    }

    /**
     * Reads the column count, then a descriptor for each column.
     */
    void columnInfo(SysList wire) throws SQLException {
        // A fresh Vector is used so descriptors from a previous result never mix with this one. A
        // count of 0 or less leaves it empty.
        columns = new Vector();
        int n = wire.getInteger();
        for (int i = 0; i < n; i++)
            columns.add(new Descriptor(wire));
    }

    /**
     * Reads the result of an execution from input: kind 0 is an update count, kind 1 a result
     * set given by the cursor that holds it and its columns. replyCode 100 marks a result set
     * that has no rows.
     */
    void readResult(int replyCode) throws SQLException {
        // Both results are reset first, so a read that throws part way leaves neither a stale
        // result set nor a stale count.
        mResultSet = null;
        mUpdateCount = -1;
        SysList wire = input.wire;
        // The first integer is the result kind: 0 is an update count, and any other value is taken
        // as a result set.
        if (wire.getInteger() == 0) {
            mUpdateCount = wire.getInteger();
            return;
        }
        // Stored on the statement, together with columns and fetchDone, where the CacheResultSet
        // built below can reach them through the statement it is given.
        serverCursorNumber = wire.getInteger();
        columnInfo(wire);
        // A reply code of 100 means the server already has no rows, so fetching starts out
        // finished.
        fetchDone = replyCode == 100;
        mResultSet = new CacheResultSet(this, null);
    }

    void checkOpen() throws SQLException {
        if (mClosed)
            throw new SQLException("Statement is closed", "08003");
    }

    public boolean execute(String sql) throws SQLException {
        checkOpen();
        // The lock is held from writing the request until its reply is read, so another statement
        // on the same connection cannot interleave its messages.
        synchronized (connection.messageCount) {
            // writeHeader clears the body, so each call starts a new request with cursor 0.
            output.wire.writeHeader(0, CacheConnection.EXECUTE_DIRECT);
            output.wire.set(sql);
            // getCount increments before returning, so the first message of a connection is
            // numbered 1.
            output.send(connection.messageCount.getCount());
            // The code returned by readHeader is passed on as the reply code that readResult tests
            // against 100.
            readResult(input.readHeader(0, 0, 100));
        }
        return mResultSet != null;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // The SQL has already run when this throws, so a data-changing statement passed here takes
        // effect even though no result set is returned.
        if (!execute(sql))
            throw new SQLException("Statement does not return a result set", "S1000");
        return mResultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        // As with executeQuery, the statement has already executed on the server before the
        // result-set check fails.
        if (execute(sql))
            throw new SQLException("Statement returns a result set", "S1000");
        return mUpdateCount;
    }

    public ResultSet getResultSet() throws SQLException {
        return mResultSet;
    }

    public int getUpdateCount() throws SQLException {
        return mUpdateCount;
    }

    /**
     * Only one result per execution is kept, so this clears it and always reports that nothing
     * follows.
     */
    public boolean getMoreResults() throws SQLException {
        mResultSet = null;
        mUpdateCount = -1;
        return false;
    }

    public Connection getConnection() throws SQLException {
        return connection;
    }

    public int getResultSetType() throws SQLException {
        return resultSetType;
    }

    public int getResultSetConcurrency() throws SQLException {
        return resultSetConcurrency;
    }

    public int getResultSetHoldability() throws SQLException {
        // With no holdability given at creation, the JDBC close-at-commit value is reported.
        return holdability == null ? ResultSet.CLOSE_CURSORS_AT_COMMIT : holdability.intValue();
    }

    public int getMaxFieldSize() throws SQLException {
        // The limit lives on the input message's list, the same field setMaxFieldSize writes.
        return input.wire.getMaxFieldSize();
    }

    /** Applies to the VARBINARY outputs read as streams; 0 for no limit. */
    public void setMaxFieldSize(int max) throws SQLException {
        input.wire.maxFieldSize = max;
    }

    public void close() throws SQLException {
        // Only local state changes here: no message goes to the server, and the update count keeps
        // its last value.
        mClosed = true;
        mResultSet = null;
    }

    public boolean isClosed() throws SQLException {
        return mClosed;
    }

    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    /**
     * Stored without a range check; a value of 0 means all rows.
     */
    public void setMaxRows(int max) throws SQLException {
        maxRows = max;
    }

    public void setEscapeProcessing(boolean x) throws SQLException {
        // Each method from here on throws at once with SQLSTATE IM001, so callers must catch it
        // rather than expect a default value.
        throw new SQLException("Not supported", "IM001");
    }

    public int getQueryTimeout() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setQueryTimeout(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void cancel() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void clearWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setCursorName(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setFetchDirection(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getFetchDirection() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setFetchSize(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getFetchSize() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void addBatch(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void clearBatch() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int[] executeBatch() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean getMoreResults(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int executeUpdate(String x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int executeUpdate(String x1, int[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int executeUpdate(String x1, String[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean execute(String x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean execute(String x1, int[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean execute(String x1, String[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setPoolable(boolean x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isPoolable() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void closeOnCompletion() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T unwrap(Class<T> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isWrapperFor(Class<?> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }
}
