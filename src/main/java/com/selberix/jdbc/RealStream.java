package com.selberix.jdbc;

import java.sql.SQLException;

/**
 * A stream the server holds, known by a locator handle or by an object reference. Positions are
 * 1-based. Type 1 reads and writes bytes, type 2 characters; size is in the stream's own unit,
 * -1 for a null stream, and at most maxFieldSize when that is above 0. Requests go through the
 * connection's shared messages.
 */
class RealStream {

    static final int BINARY = 1;
    static final int CHARACTER = 2;

    final CacheConnection connection;
    final String streamOID;
    final Object streamHandle;
    final int cursorNumber;
    final int type;
    final int sqlType;
    final int maxFieldSize;
    long size;
    boolean closed;

    RealStream(CacheConnection connection, String oref, byte[] locator, int cursor, int type, int sqlType,
               int maxFieldSize) {
        this.connection = connection;
        streamOID = oref;
        streamHandle = locator;
        cursorNumber = cursor;
        this.type = type;
        this.sqlType = sqlType;
        this.maxFieldSize = maxFieldSize;
    }

    void checkClosed() throws SQLException {
        if (closed)
            throw new SQLException("This stream object is closed", "08003");
    }

    /**
     * Starts a request on the stream: its key, then the unit of the request.
     */
    private SysList request(int function, int unit) {
        SysList wire = connection.outMessage.wire;
        wire.writeHeader(cursorNumber, function);
        if (streamOID != null)
            wire.set(streamOID);
        else
            wire.set((byte[]) streamHandle);
        wire.set(unit);
        return wire;
    }

    private SysList reply() throws SQLException {
        connection.outMessage.send(connection.messageCount.getCount());
        connection.inMessage.readHeader(cursorNumber, 0, 0);
        return connection.inMessage.wire;
    }

    long getStreamSize() throws SQLException {
        checkClosed();
        synchronized (connection.messageCount) {
            request(CacheConnection.STREAM_SIZE, type);
            SysList in = reply();
            size = in.toLong(in.getWrappedItem());
        }
        if (maxFieldSize > 0 && size > maxFieldSize)
            size = maxFieldSize;
        return size;
    }

    /** The size of a stream known by its object reference; see getStreamSize. */
    long getSize() throws SQLException {
        return getStreamSize();
    }

    boolean isNull() {
        return size < 0;
    }

    /**
     * Up to length units from pos: bytes for unit 1, a String for unit 2; fewer at the end.
     */
    Object read(int unit, long pos, int length) throws SQLException {
        checkClosed();
        synchronized (connection.messageCount) {
            SysList wire = request(CacheConnection.STREAM_READ, unit);
            wire.set(pos);
            wire.set(length);
            return reply().getWrappedItem();
        }
    }

    byte[] getByteStream(long pos, int length) throws SQLException {
        byte[] b = (byte[]) read(BINARY, pos, length);
        return b == null ? new byte[0] : b;
    }

    /**
     * The 1-based position where pattern first occurs at or after start, -1 if it does not.
     */
    long position(int unit, Object pattern, long start) throws SQLException {
        checkClosed();
        synchronized (connection.messageCount) {
            SysList wire = request(CacheConnection.STREAM_POSITION, unit);
            wire.setObject(pattern);
            wire.set(start);
            SysList in = reply();
            return in.toLong(in.getWrappedItem());
        }
    }

    long getPosition(byte[] pattern, long start) throws SQLException {
        return position(BINARY, pattern, start);
    }

    /**
     * Writes data (bytes or a String) at pos; gives the number of units written.
     */
    int write(int unit, long pos, Object data) throws SQLException {
        checkClosed();
        synchronized (connection.messageCount) {
            SysList wire = request(CacheConnection.STREAM_WRITE, unit);
            wire.set(pos);
            wire.setObject(data);
            SysList in = reply();
            int written = in.getInteger();
            size = in.toLong(in.getWrappedItem());
            return written;
        }
    }

    int sendBytes(long pos, byte[] bytes, int offset, int length) throws SQLException {
        byte[] part = new byte[length];
        System.arraycopy(bytes, offset, part, 0, length);
        return write(BINARY, pos, part);
    }

    void truncateStream(long length) throws SQLException {
        checkClosed();
        synchronized (connection.messageCount) {
            SysList wire = request(CacheConnection.STREAM_TRUNCATE, type);
            wire.set(length);
            reply();
        }
        size = length;
    }

    void close() throws SQLException {
        if (closed)
            return;
        synchronized (connection.messageCount) {
            request(CacheConnection.STREAM_CLOSE, type);
            reply();
        }
        closed = true;
    }
}
