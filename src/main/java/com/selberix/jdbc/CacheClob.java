/*
 * Implements java.sql.Clob over a character stream held on the server, addressed by a locator and
 * a cursor. Reads, searches, writes and truncation go through the RealStream helpers with the
 * CHARACTER kind. Positioned reads and writes work, while the ASCII streams and the character
 * writer throw SQLState IM001.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Clob backed by a server-side character stream; positions and lengths count characters.
 */
public class CacheClob extends RealStream implements Clob {

    CacheClob(CacheConnection conn, byte[] loc, int cursor) throws SQLException {
        super(conn, null, loc, cursor, CHARACTER, Types.LONGVARCHAR, 0);
        // The size is requested once at construction; length() afterwards only checks the stream
        // is open and reads the size field.
        getStreamSize();
    }

    public long length() throws SQLException {
        checkClosed();
        return size;
    }

    public String getSubString(long pos, int length) throws SQLException {
        Object s = read(CHARACTER, pos, length);
        // A null read result is returned as an empty string.
        return s == null ? "" : s.toString();
    }

    public Reader getCharacterStream() throws SQLException {
        checkClosed();
        return new CacheReader(connection, (byte[]) streamHandle, cursorNumber);
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // Reads the whole range at once and wraps the string; a length above Integer.MAX_VALUE is
        // cut by the int cast.
        return new CacheReader(getSubString(pos, (int) length));
    }

    public long position(String searchstr, long start) throws SQLException {
        return position(CHARACTER, searchstr, start);
    }

    public long position(Clob searchstr, long start) throws SQLException {
        // Fetches the whole search Clob as one string from position 1, then searches with that
        // string.
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        return write(CHARACTER, pos, str);
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        // Writes only characters offset through offset + len - 1 of str; for example offset 2, len
        // 3 writes characters 2, 3 and 4.
        return setString(pos, str.substring(offset, offset + len));
    }

    public void truncate(long len) throws SQLException {
        truncateStream(len);
    }

    public void free() throws SQLException {
        close();
    }

    public InputStream getAsciiStream() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }
}
