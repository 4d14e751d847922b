/*
 * Presents a server-side binary stream as a java.sql.Blob and passes reads, pattern searches,
 * writes and truncation to methods inherited from RealStream. A blob is addressed by a byte
 * locator or by an object reference string. Each constructor queries the size right after the
 * superclass call. getBinaryStream opens a new CacheInputStream on whichever address is present.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;

public class CacheBlob extends RealStream implements Blob {

  CacheBlob(CacheConnection conn, byte[] loc, int cursor, int type, int sqlType) throws SQLException {
	super(conn, null, loc, cursor, type, sqlType, 0);
	getStreamSize();
  }

  /**
   * The object-reference form sizes itself with getSize instead of getStreamSize.
   */
  CacheBlob(CacheConnection conn, String oref, int cursor, int type, int sqlType) throws SQLException {
	super(conn, oref, null, cursor, type, sqlType, 0);
	getSize();
  }

  /**
   * Uses the defaults of type BINARY and SQL type Types.LONGVARBINARY.
   */
  CacheBlob(CacheConnection conn, byte[] loc, int cursor) throws SQLException {
	super(conn, null, loc, cursor, BINARY, Types.LONGVARBINARY, 0);
	getStreamSize();
  }

   /**
    * Returns the cached size field without a round trip. Once the object is closed it fails with
    * SQLState 08003.
    */
   public long length() throws SQLException {
	if(closed) throw new SQLException("This stream object is closed", "08003");
	return size;
  }

  public synchronized byte[] getBytes(long pos, int length) throws SQLException { 
	return getByteStream(pos, length);
  }

  public synchronized InputStream getBinaryStream() throws SQLException {
	if(closed) throw new SQLException("This stream object is closed", "08003");
	if(streamOID != null)
	  return new CacheInputStream(connection, streamOID, cursorNumber, BINARY, sqlType, 0);
	else
	  return new CacheInputStream(connection, (byte[])streamHandle, cursorNumber, BINARY);
  }

  public synchronized long position(byte[] pattern, long start) throws SQLException {
	return getPosition(pattern, start);
  }

  public synchronized long position(Blob pattern, long start) throws SQLException {
	// The whole pattern blob is read from position 1, and its long length is cast to int for the
	// fetch. The search then runs as a byte-array search.
	return getPosition(pattern.getBytes(1, (int)pattern.length()), start);
  }

  /**
   * Writes go through a CacheOutputStream that calls back into this blob starting at pos.
   */
  public OutputStream setBinaryStream(long pos) throws SQLException {
	return new CacheOutputStream(this, pos);
  }

  public int setBytes(long startAt, byte[] bytes) throws SQLException {
	return setBytes(startAt, bytes, 0, bytes.length);
  }

  public int setBytes(long startAt, byte[] bytes, int offset, int length) throws SQLException {
	return sendBytes(startAt, bytes, offset, length);
  }

  public void truncate(long len) throws SQLException {
	truncateStream(len);
  }

  public void free() throws SQLException {
  	try {
    	close();
  	} catch (Exception e) {
  		// Any exception from close, checked or unchecked, is rethrown as an SQLException with
  		// SQLState S1000, with the original message appended.
  		throw new SQLException("Error freeing blob " + e.getMessage(), "S1000");
  	}
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    // The requested range is fetched eagerly with getBytes, so the range has been read before the
    // stream is returned. The length is narrowed to int.
    return new CacheInputStream(getBytes(pos, (int) length), BINARY, sqlType, 0);
  }
}
