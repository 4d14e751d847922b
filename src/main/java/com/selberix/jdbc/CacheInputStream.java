package com.selberix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Reads the bytes of a server stream in chunks, or of an array already fetched.
 */
public class CacheInputStream extends InputStream {

    private static final int CHUNK = 8192;

    private final RealStream mStream;
    private byte[] mData;
    private int mDataPos;
    /** Next 1-based position to read from the server. */
    private long mPos = 1;

    /** Over the stream a locator handle names. */
    CacheInputStream(CacheConnection connection, byte[] handle, int cursor, int type) throws SQLException {
        mStream = new RealStream(connection, null, handle, cursor, type, Types.LONGVARBINARY, 0);
        mStream.getStreamSize();
    }

    /** Over the stream an object reference names. */
    CacheInputStream(CacheConnection connection, String oref, int cursor, int type, int sqlType, int maxFieldSize)
        throws SQLException {
        mStream = new RealStream(connection, oref, null, cursor, type, sqlType, maxFieldSize);
        mStream.getSize();
    }

    /** Over data, cut to maxFieldSize when that is above 0. */
    CacheInputStream(byte[] data, int type, int sqlType, int maxFieldSize) {
        mStream = null;
        mData = data;
        if (data != null && maxFieldSize > 0 && data.length > maxFieldSize) {
            mData = new byte[maxFieldSize];
            System.arraycopy(data, 0, mData, 0, maxFieldSize);
        }
    }

    boolean isNull() {
        return mStream != null ? mStream.isNull() : mData == null;
    }

    /** Fetches the next chunk when the one in hand is used up; false at the end. */
    private boolean fill() throws IOException {
        if (mData != null && mDataPos < mData.length)
            return true;
        if (mStream == null || mPos > mStream.size)
            return false;
        try {
            mData = mStream.getByteStream(mPos, CHUNK);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
        mDataPos = 0;
        mPos += mData.length;
        return mData.length > 0;
    }

    public int read() throws IOException {
        if (!fill())
            return -1;
        return mData[mDataPos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (!fill())
            return -1;
        int n = Math.min(len, mData.length - mDataPos);
        System.arraycopy(mData, mDataPos, b, off, n);
        mDataPos += n;
        return n;
    }

    /** The bytes not yet read. */
    byte[] toByte() throws SQLException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = read(buf, 0, buf.length)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), "S1000", e);
        }
    }

    /** The bytes not yet read, as UTF-8 text. */
    String toUnicodeString() throws SQLException {
        return new String(toByte(), StandardCharsets.UTF_8);
    }
}
