package com.selberix.jdbc;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Reads the characters of a server stream in chunks, or of a String already fetched.
 */
public class CacheReader extends Reader {

    private static final int CHUNK = 8192;

    private final RealStream mStream;
    private String mData;
    private int mDataPos;
    /** Next 1-based position to read from the server. */
    private long mPos = 1;

    CacheReader(CacheConnection connection, byte[] handle, int cursor) throws SQLException {
        mStream = new RealStream(connection, null, handle, cursor, RealStream.CHARACTER, Types.LONGVARCHAR, 0);
        mStream.getStreamSize();
    }

    CacheReader(String data) {
        mStream = null;
        mData = data;
    }

    boolean isNull() {
        return mStream != null ? mStream.isNull() : mData == null;
    }

    private boolean fill() throws IOException {
        if (mData != null && mDataPos < mData.length())
            return true;
        if (mStream == null || mPos > mStream.size)
            return false;
        try {
            Object chunk = mStream.read(RealStream.CHARACTER, mPos, CHUNK);
            mData = chunk == null ? "" : chunk.toString();
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
        mDataPos = 0;
        mPos += mData.length();
        return mData.length() > 0;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (!fill())
            return -1;
        int n = Math.min(len, mData.length() - mDataPos);
        mData.getChars(mDataPos, mDataPos + n, cbuf, off);
        mDataPos += n;
        return n;
    }

    public void close() {
    }

    /** The characters not yet read. */
    String toUnicodeString() throws SQLException {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[CHUNK];
        int n;
        try {
            while ((n = read(buf, 0, buf.length)) > 0)
                sb.append(buf, 0, n);
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), "S1000", e);
        }
        return sb.toString();
    }
}
