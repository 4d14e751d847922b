/*
 * Opens a socket to the host and port in the URL, sends a connect message with the namespace, user
 * and password, and keeps the four version numbers the server answers with. All later traffic
 * shares one outMessage and one inMessage, with write() and read() framing each message on the
 * socket. A request and its reply must run while the messageCount lock is held; lock() hands that
 * lock to other layers, which use request() and reply(). Statements are built on this connection,
 * and most optional Connection features throw SQLState IM001.
 */
package com.selberix.jdbc;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jbind.JBindDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * java.sql.Connection to a server at the URL jdbc:Cache://HOST:PORT/NAMESPACE, with user and
 * password in the Properties. One socket carries every message: a header of body length,
 * cursor, function (in a reply: its code) and message count, then the body as a list.
 */
public class CacheConnection implements java.sql.Connection {

    /**
     * Matched case-sensitively with startsWith, so a URL written in other letter case is refused
     * with SQLState 08001.
     */
    static final String URL_PREFIX = "jdbc:Cache://";

    // function codes
    public static final int CONNECT = 1;
    /**
     * Function codes fill the header's function slot of a request; read() checks a reply's code
     * against the one or two codes its caller accepts.
     */
    public static final int PREPARE = 2;
    public static final int EXECUTE = 3;
    public static final int EXECUTE_DIRECT = 4;
    public static final int FETCH = 5;
    public static final int STREAM_SIZE = 10;
    public static final int STREAM_READ = 11;
    public static final int STREAM_POSITION = 12;
    public static final int STREAM_WRITE = 13;
    public static final int STREAM_TRUNCATE = 14;
    public static final int STREAM_CLOSE = 15;
    public static final int GET_CACHE_RESULT_SET_OBJECT = 20;
    public static final int GET_STRUCT_OBJECT = 21;
    public static final int RUN_CLASS_METHOD = 30;
    public static final int RUN_METHOD = 31;
    public static final int GET_VALUES = 32;
    public static final int BATCH_INSERT = 40;

    /** Reply code of an error; its body is SQLState, message and vendor code. */
    public static final int ERROR = -1;

    /**
     * One counter per connection that is also the lock returned by lock() and held by the
     * handshake; outMessage and inMessage serve every request, so two threads building requests at
     * once would mix their bodies.
     */
    final MessageCounter messageCount = new MessageCounter();
    final CacheMessage outMessage;
    final CacheMessage inMessage;

    private final ConnectionInfo mInfo = new ConnectionInfo();
    private final Socket mSocket;
    private final DataInputStream mIn;
    private final DataOutputStream mOut;
    private boolean mClosed;

    private int mProtocol;
    private int mMajorObjectVersion;
    private int mMinorObjectVersion;
    private int mReflectionVersion;

    /** Statements prepared on this connection, by their text, for getCachedInfo. */
    final Map preparedStatements = new HashMap();

    private SysDatabase mDatabase;

    public CacheConnection(String url, Properties info) throws SQLException {
        if (url == null || !url.startsWith(URL_PREFIX))
            throw new SQLException("Invalid URL: " + url, "08001");
        String rest = url.substring(URL_PREFIX.length());
        int colon = rest.indexOf(':');
        int slash = rest.indexOf('/');
        // Uses the first colon and the first slash: a URL with no colon, no slash, or a slash
        // before the first colon (as in host/NS:x) is refused; the namespace is everything after
        // the slash and may be empty.
        if (colon < 0 || slash < colon)
            throw new SQLException("Invalid URL: " + url, "08001");
        int port;
        try {
            port = Integer.parseInt(rest.substring(colon + 1, slash));
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid port in URL: " + url, "08001");
        }
        try {
            // Both streams are buffered, so write() must flush after each message for the server
            // to receive it.
            mSocket = new Socket(rest.substring(0, colon), port);
            mIn = new DataInputStream(new java.io.BufferedInputStream(mSocket.getInputStream()));
            mOut = new DataOutputStream(new java.io.BufferedOutputStream(mSocket.getOutputStream()));
        } catch (IOException e) {
            throw new SQLException("Can not connect to " + url + ": " + e.getMessage(), "08001", e);
        }
        outMessage = new CacheMessage(this);
        inMessage = new CacheMessage(this);
        // The handshake fills and reads the same shared messages as every later request, so it
        // runs under the same lock.
        synchronized (messageCount) {
            outMessage.wire.writeHeader(0, CONNECT);
            outMessage.wire.set(rest.substring(slash + 1));
            // Without Properties, null user and password are sent; a missing key does the same, as
            // getProperty returns null.
            outMessage.wire.set(info == null ? null : info.getProperty("user"));
            outMessage.wire.set(info == null ? null : info.getProperty("password"));
            outMessage.send(messageCount.getCount());
            inMessage.readHeader(0, 0, 0);
            // The reply body holds four integers read in this fixed order: protocol, major and
            // minor object version, reflection version.
            mProtocol = inMessage.wire.getInteger();
            mMajorObjectVersion = inMessage.wire.getInteger();
            mMinorObjectVersion = inMessage.wire.getInteger();
            mReflectionVersion = inMessage.wire.getInteger();
        }
    }

    public ConnectionInfo getConnectionInfo() {
        return mInfo;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public int getMajorObjectVersion() {
        return mMajorObjectVersion;
    }

    public int getMinorObjectVersion() {
        return mMinorObjectVersion;
    }

    public int getReflectionVersion() {
        return mReflectionVersion;
    }

    /**
     * The object binding of this connection, made on the first call.
     */
    public synchronized SysDatabase registerDatabase() throws SQLException {
        // Made on the first call and reused for the life of the connection; this method locks the
        // connection object itself, not the message lock.
        if (mDatabase == null)
            mDatabase = new JBindDatabase(this);
        return mDatabase;
    }

    /**
     * Starts a request of another layer on the connection's shared messages and gives its body
     * to write. The caller holds lock() until it has read the reply.
     */
    public Object request(int function) {
        // Takes no lock itself: the header goes straight into the shared outMessage, so the caller
        // must already hold lock(). The body comes back as Object and the caller casts it.
        outMessage.wire.writeHeader(0, function);
        return outMessage.wire;
    }

    /** Sends the request begun with request(function) and gives the reply's body. */
    public Object reply() throws SQLException {
        // Sends what the caller wrote after request() and reads the reply into the shared
        // inMessage, whose body the caller reads while it still holds the lock.
        outMessage.send(messageCount.getCount());
        inMessage.readHeader(0, 0, 0);
        return inMessage.wire;
    }

    /** The lock that keeps a request and its reply together. */
    public Object lock() {
        return messageCount;
    }

    // ------------------------------------------------------------------ wire

    /** Sends the header recorded in wire and the list as body. */
    void write(SysList wire, int count) throws SQLException {
        checkOpen();
        try {
            // The header is four ints, 16 bytes: body length, cursor, function and message count;
            // a 12-byte body therefore goes out as 28 bytes.
            mOut.writeInt(wire.length);
            mOut.writeInt(wire.cursor);
            mOut.writeInt(wire.function);
            mOut.writeInt(count);
            mOut.write(wire.buffer, 0, wire.length);
            mOut.flush();
        } catch (IOException e) {
            throw new SQLException("Communication link failure: " + e.getMessage(), "08S01", e);
        }
    }

    /** Reads a reply into wire; see CacheMessage.readHeader. */
    int read(SysList wire, int cursor, int okCode, int altCode) throws SQLException {
        checkOpen();
        int code;
        try {
            int len = mIn.readInt();
            wire.cursor = mIn.readInt();
            code = mIn.readInt();
            // The reply's message count is read and dropped.
            mIn.readInt();
            byte[] body = new byte[len];
            mIn.readFully(body);
            // A fresh array of exactly len bytes replaces the buffer, and pos returns to 0 so
            // decoding starts at the body's first value.
            wire.buffer = body;
            wire.length = len;
            wire.pos = 0;
        } catch (IOException e) {
            throw new SQLException("Communication link failure: " + e.getMessage(), "08S01", e);
        }
        wire.function = code;
        // An error reply is thrown as SQLException with the SQLState, message and vendor code
        // taken from its body, before the cursor check, so an error on any cursor surfaces.
        if (code == ERROR) {
            String state = wire.getString();
            String message = wire.getString();
            throw new SQLException(message, state, wire.getInteger());
        }
        // Otherwise the reply must be on the expected cursor and carry okCode or altCode (passing
        // the same code twice accepts only that code); a mismatch is reported with SQLState 08S01.
        if (wire.cursor != cursor || (code != okCode && code != altCode))
            throw new SQLException("Unexpected reply " + code + " on cursor " + wire.cursor, "08S01");
        return code;
    }

    private void checkOpen() throws SQLException {
        // Only the flag set by close() is checked, and isClosed() reports just that flag; a socket
        // dropped by the server shows up when the next read or write fails with 08S01.
        if (mClosed)
            throw new SQLException("Connection is closed", "08003");
    }

    // ------------------------------------------------------------------ java.sql.Connection

    public Statement createStatement() throws SQLException {
        // Defaults to a forward-only, read-only statement.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int type, int concurrency) throws SQLException {
        checkOpen();
        return new CacheStatement(this, type, concurrency, null);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkOpen();
        return new CachePreparedStatement(this, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, sql, null);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        checkOpen();
        return new CacheCallableStatement(this, sql);
    }

    public void close() throws SQLException {
        if (mClosed)
            return;
        // The flag is set before the socket is closed, so even when the close throws, later calls
        // fail with 08003 and another close() returns at once.
        mClosed = true;
        try {
            mSocket.close();
        } catch (IOException e) {
            throw new SQLException("Error closing connection: " + e.getMessage(), "08S01", e);
        }
    }

    public boolean isClosed() throws SQLException {
        return mClosed;
    }

    /**
     * From here to the end every method throws SQLException with SQLState IM001, except the two
     * setClientInfo methods. So there are no transaction controls, and a caller asking
     * getAutoCommit, for instance, gets an exception rather than a value.
     */
    public String nativeSQL(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setAutoCommit(boolean x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean getAutoCommit() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void commit() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void rollback() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setReadOnly(boolean x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isReadOnly() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setCatalog(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public String getCatalog() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setTransactionIsolation(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getTransactionIsolation() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void clearWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public PreparedStatement prepareStatement(String x1, int x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public CallableStatement prepareCall(String x1, int x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setTypeMap(Map<String, Class<?>> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setHoldability(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getHoldability() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Savepoint setSavepoint() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Savepoint setSavepoint(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void rollback(java.sql.Savepoint x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void releaseSavepoint(java.sql.Savepoint x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Statement createStatement(int x1, int x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public PreparedStatement prepareStatement(String x1, int x2, int x3, int x4) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public CallableStatement prepareCall(String x1, int x2, int x3, int x4) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public PreparedStatement prepareStatement(String x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public PreparedStatement prepareStatement(String x1, int[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public PreparedStatement prepareStatement(String x1, String[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * A CacheClob can only be made inside this package from a server locator, so no empty Clob can
     * be created here.
     */
    public java.sql.Clob createClob() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Blob createBlob() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.NClob createNClob() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLXML createSQLXML() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * A caller that tests the connection with isValid gets an exception, not false.
     */
    public boolean isValid(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setClientInfo(String x1, String x2) throws java.sql.SQLClientInfoException {
        // Connection lets setClientInfo throw only SQLClientInfoException, so that is thrown here,
        // with no SQLState or message.
        throw new java.sql.SQLClientInfoException();
    }

    public void setClientInfo(Properties x) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }

    public String getClientInfo(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Properties getClientInfo() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Array createArrayOf(String x1, Object[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Struct createStruct(String x1, Object[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setSchema(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public String getSchema() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void abort(java.util.concurrent.Executor x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void setNetworkTimeout(java.util.concurrent.Executor x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getNetworkTimeout() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T unwrap(Class<T> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    /**
     * Throws just as unwrap does, so a caller cannot test for a wrapper before unwrapping.
     */
    public boolean isWrapperFor(Class<?> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }
}
