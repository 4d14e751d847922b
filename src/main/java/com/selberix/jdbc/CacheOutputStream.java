/*
 * Adapts a blob to OutputStream: every write hands its bytes to the blob's setBytes at the current
 * position, then advances that position by the count setBytes returns; SQL failures surface as
 * IOException.
 */
package com.selberix.jdbc;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Writes into a blob's server stream from a 1-based position onwards.
 */
class CacheOutputStream extends OutputStream {

    private final CacheBlob mBlob;
    private long mPos;

    CacheOutputStream(CacheBlob blob, long pos) {
        mBlob = blob;
        mPos = pos;
    }

    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        try {
            mPos += mBlob.setBytes(mPos, b, off, len);
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
