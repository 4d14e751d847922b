/*
 * Implements JDBC callable statements on top of the prepared-statement machinery. Named setters
 * resolve the name and delegate to the positional setters inherited from CachePreparedStatement.
 * Output getters read from outputParameterList at the slot computed by getListPosition. Long
 * binary and long character outputs arrive as a handle string whose bytes are reopened as
 * CacheInputStream, CacheReader, CacheBlob or CacheClob on serverCursorNumber. Result-set and
 * struct outputs each make an extra request and reply on the connection while holding the
 * messageCount lock.
 */
package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
   java.sql.CallableStatement implementation. Extends
   preparedStatement
**/
public final class CacheCallableStatement extends CachePreparedStatement
  implements CallableStatement
{

  /**
   * A driver-specific type code that getObject recognises for an output whose value is an object
   * reference to a server-side result set.
   */
  static final int RESULT_SET_TYPE = -51;

  CacheCallableStatement(CacheConnection connection, String sql) throws SQLException
  {
    // Statements built this way get a forward-only, read-only cursor.
    super(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, sql, null);
  }

  CacheCallableStatement(CacheConnection connection, String sql, int mode, long paths) throws SQLException
  {
	super(connection, ResultSet.TYPE_FORWARD_ONLY, sql, mode, paths);
  }

  CacheCallableStatement(CacheConnection connection) throws SQLException {
  	super (connection);
  }


  
  /**
   * The SQL type argument is not passed on; only the parameter mode is set at the absolute index.
   * Getters choose conversions from desc.type or getParameterTypeAbsolute instead.
   */
  public synchronized void registerOutParameter(int paramNum, int type) throws SQLException {
	setParameterMode(getAbsoluteParameterIndex(paramNum));
  }
  
  /**
   * Like the two-argument form, but it also stores the scale. The type argument again is not
   * forwarded.
   */
  public void registerOutParameter(int paramNum, int type, int scale ) throws SQLException {
	setParameterModeAndScale(getAbsoluteParameterIndex(paramNum), scale);
  }

  /**
   * The answer comes from outputParameterList. The LOB and stream getters below record a null
   * server stream on input.wire.isNull instead.
   */
  public boolean wasNull() throws SQLException {
	return outputParameterList.wasNull();
  }

  public boolean getBoolean(int paramNum) throws SQLException {
	return outputParameterList.getBoolean(getListPosition(paramNum));
  }

  public byte getByte(int paramNum) throws SQLException {
	return outputParameterList.getOneByte(getListPosition(paramNum));
  }

  public short getShort(int paramNum) throws SQLException {
	return outputParameterList.getShort(getListPosition(paramNum));
  }

  public int getInt(int paramNum) throws SQLException {
	return outputParameterList.getInt(getListPosition(paramNum));
  }

  public long getLong(int paramNum) throws SQLException {
	return outputParameterList.getLong(getListPosition(paramNum));
  }

  public float getFloat(int paramNum) throws SQLException {
	// Reads a double and narrows it with a cast, so magnitudes beyond float range become infinity
	// and extra precision is rounded away.
	return (float)getDouble(paramNum);
  } 
  
  public double getDouble(int paramNum) throws SQLException {
	return outputParameterList.getDouble((Descriptor)parameters.elementAt(getListPosition(paramNum)),
										 getListPosition(paramNum));
  }

  public BigDecimal getBigDecimal(int paramNum, int scale) throws SQLException {
	return outputParameterList.getBigDecimalScale(getListPosition(paramNum), scale);
  }

  public String getString(int paramNum) throws SQLException {
	String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)), getListPosition(paramNum));
	if(value == null) return null;

	// For long types the raw string is a stream handle, not the data. Its bytes open a stream on
	// serverCursorNumber, and the full content is read back as a String. A stream that reports
	// null yields null.
	int absParmType = getParameterTypeAbsolute(paramNum);
	if(absParmType == Types.LONGVARBINARY){
	  CacheInputStream is = new CacheInputStream(connection, value.getBytes(), 
												 serverCursorNumber, 
												 RealStream.BINARY);
	  if(is.isNull()) return null;
	  return is.toUnicodeString();
	}
	else if(absParmType == Types.LONGVARCHAR){
	  CacheReader reader = new CacheReader(connection, value.getBytes(), 
										   serverCursorNumber);
	  if(reader.isNull()) return null;
	  return reader.toUnicodeString();
	}
	else return value;

  }

  public byte[] getBytes(int paramNum) throws SQLException {
	int absParmType = getParameterTypeAbsolute(paramNum);
	// Both long binary and long character outputs are read through a binary stream. A LONGVARCHAR
	// output therefore comes back as raw bytes, not as decoded characters.
	if(absParmType == Types.LONGVARBINARY ||
	   absParmType == Types.LONGVARCHAR){
	  String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)), 
												   getListPosition(paramNum));
	  if(value == null) return null;
	  CacheInputStream is = new CacheInputStream(connection, value.getBytes(),
												 serverCursorNumber,
												 RealStream.BINARY);
	  if(is.isNull()) return null;
	  return is.toByte();

	}
	else
	  return outputParameterList.getByte((Descriptor)parameters.elementAt(getListPosition(paramNum)), 
										 getListPosition(paramNum));
  }

  public Date getDate(int paramNum) throws SQLException {
	return outputParameterList.getDate(getListPosition(paramNum));
  }

  public Time getTime(int paramNum) throws SQLException {
	return outputParameterList.getTime(getListPosition(paramNum));
  }

  public Timestamp getTimestamp(int paramNum) throws SQLException {
	return outputParameterList.getTimestamp(getListPosition(paramNum));
  }

  /**
   * Dispatches on the descriptor's declared type, not on the type given to registerOutParameter.
   * For example, a parameter described as SMALLINT comes back from getIntegerWrapper, and one
   * described as LONGVARCHAR comes back as a Reader from getCharacterStream. Types not listed fall
   * back to getString.
   */
  public synchronized Object getObject(int paramNum) throws SQLException {
	Descriptor desc = (Descriptor)parameters.elementAt(getListPosition(paramNum));
	int listpos = getListPosition(paramNum);
	switch(desc.type) {
	case Types.BIT :
	  return outputParameterList.getBooleanWrapper(listpos);
	case Types.TINYINT :
	case Types.SMALLINT :
	case Types.INTEGER :
	  return outputParameterList.getIntegerWrapper(listpos);
	case Types.BIGINT :
	  return outputParameterList.getLongWrapper(listpos);
	case Types.DOUBLE :
	  return outputParameterList.getDoubleWrapper(desc, listpos);
	case Types.NUMERIC :
	  return outputParameterList.getBigDecimal(desc, listpos);
	case Types.VARCHAR :
	  return outputParameterList.getString(desc, listpos);
	case Types.LONGVARCHAR:
	  return getCharacterStream(paramNum);
	case Types.LONGVARBINARY :
	  return getBinaryStream(paramNum);
	case Types.VARBINARY :
	case Types.BINARY :
	  return outputParameterList.getByte(listpos);
	case Types.DATE :
	  return outputParameterList.getDate(listpos);
	case Types.TIME :
	  return outputParameterList.getTime(listpos);
	case Types.TIMESTAMP :
	  return outputParameterList.getTimestamp(listpos);
	case RESULT_SET_TYPE :
      // Fetch the resultset using the ResultSet Get facility at the server.
      return getResultSet(outputParameterList.getString(desc, listpos));
    // A STRUCT output is an object reference string; fetchStruct asks the server for its
    // serialized form.
    case Types.STRUCT :
      return fetchStruct(outputParameterList.getString(desc, listpos));
    default :
      return outputParameterList.getString(desc, listpos);
	}
  }

  /**
   * preparse runs first, and the cache is then looked up by sqlText, not by the raw text argument.
   * Only on a cache miss is the stored procedure prepared on the server.
   */
  @Override
  final synchronized void prepare(String text, int mode, 
								  long paths) throws SQLException {
	preparse(text, mode, paths);
	if(!getCachedInfo(sqlText)) prepareStoredProcedure();
  }

  @Override
  final synchronized void prepare(String text) throws SQLException {
	preparse(text);
	if(!getCachedInfo(sqlText)) prepareStoredProcedure();
  }

  private int getListPosition(int paramNum) throws SQLException {
	// Maps a user parameter number to its index in the parameter list,
	// skipping return value parameters.
	int i;
	// Numbers above the list size are rejected here. Zero and negative numbers never match in the
	// loop, so they reach the final throw.
	if (paramNum > parameters.size())
	  throw new SQLException("Invalid parameter number", "S1093", 466);

	// With hasReturnValue 2, user parameter 1 is the return slot at list index 0. It must have
	// been registered as an output.
	if (paramNum == 1 && hasReturnValue == 2) {
	  if (!isOutParameter(0))
		throw new SQLException("Invalid parameter number", "S1093", 466);
	  return 0;
	}

	i = 0;
	int j = 0;
	int target = paramNum;
	// With hasReturnValue 1, counting starts at list index 1 with j already at 1, so target stays
	// one-based; otherwise target is made zero-based. Example without a return value: paramNum 3
	// gives target 2. If index 1 is a return-mode entry it is skipped, j reaches 2 at index 3, and
	// 3 is returned.
	if(hasReturnValue == 1) {
	  i = 1;
	  j = 1;
	}
	else target--;
	for (; i < parameters.size(); i++) {
	  if (getParameterMode(i) == DatabaseMetaData.procedureColumnReturn)
		continue;

	  if(j == target) {
		// Only parameters marked as outputs may be read; a match on an input-only parameter raises
		// S1093.
		if (!isOutParameter(i))
		  throw new SQLException("Invalid parameter number", "S1093", 466);
		return i;
	  }
	  j++;
	}

	throw new SQLException("Invalid parameter number " + paramNum, "S1093", 466);
  }

  /**
   * Sets namedParameters on every call, even when the lookup then fails. Names are compared
   * case-insensitively and the first match wins. The list index is returned as is when
   * hasReturnValue is 1 and plus one otherwise, so the result can go straight to the positional
   * methods.
   */
  private int getParameterNumber(String parameterName) throws SQLException {
	namedParameters = true;
	for(int i = 0; i < parameters.size(); i++) {
	  if(parameterName.equalsIgnoreCase(((Parameter)parameters.elementAt(i)).name))
		if(hasReturnValue == 1) return i;
		else return i + 1;
	}

	throw new SQLException("No such parameter: " + parameterName, "S1093", 466);
  }

  private synchronized ResultSet getResultSet(String oref) throws SQLException {
	// Get a CacheResultSet specific for the oref. Cant do this in a single operation like
	// others since describe info needs to be fetched first.
	if(oref == null) return null;

	// A separate statement supplies the message buffers for this request and becomes the statement
	// behind the returned CacheResultSet.
	CacheStatement cStmt = new CacheStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, null);

	// Holding this lock keeps the header, the oref, the trailing 0, the send and the reply read
	// together as one exchange.
	synchronized(connection.messageCount) {
	  cStmt.output.wire.writeHeader(serverCursorNumber, CacheConnection.GET_CACHE_RESULT_SET_OBJECT);
	  cStmt.output.wire.set(oref);
	  cStmt.output.wire.set(0);

	  cStmt.output.send(connection.messageCount.getCount());
	  // A status of 100 marks the fetch as already done. The column descriptions are read from the
	  // reply in either case.
	  if(cStmt.input.readHeader(serverCursorNumber, 0, 100) == 100)
		cStmt.fetchDone = true;
	  cStmt.columnInfo(cStmt.input.wire);

	}

	return new CacheResultSet(cStmt, oref);
  }

  /**
   * Uses the connection's own outMessage and inMessage under the same lock. The reply is
   * deserialized by the object factory of the registered database.
   */
  private synchronized Object fetchStruct(String oref) throws SQLException {
	synchronized(connection.messageCount) {
	  connection.outMessage.wire.writeHeader(serverCursorNumber, CacheConnection.GET_STRUCT_OBJECT);
	  connection.outMessage.wire.set(oref);
	  connection.outMessage.send(connection.messageCount.getCount());
	  connection.inMessage.readHeader(serverCursorNumber, 0, 0);
		return connection.registerDatabase().getObjectFactory(connection).deserialize(connection.inMessage.wire);
	}
  }

  public BigDecimal getBigDecimal(int paramNum) throws SQLException {
	return outputParameterList.getBigDecimal(
		  (Descriptor)parameters.elementAt(getListPosition(paramNum)), getListPosition(paramNum));
  }

/**
 * The Calendar is handed to the output list together with the slot, and the list does the
 * conversion.
 */
public Date getDate(int paramNum, Calendar cal) throws SQLException {
	return outputParameterList.getDate(getListPosition(paramNum),
			cal);
  }
 
 public Time getTime(int paramNum, Calendar cal) throws SQLException {
	return outputParameterList.getTime(getListPosition(paramNum),
			cal);
  }

 public Timestamp getTimestamp(int paramNum, Calendar cal) throws SQLException {
	return outputParameterList.getTimestamp(getListPosition(paramNum),
			cal);
  }

  public void registerOutParameter(int paramNum, int sqlType, String typeName)
	throws SQLException {
	// STRUCT, DISTINCT, JAVA_OBJECT and REF registrations are refused with IM001. Any other type
	// ignores typeName and registers like the two-argument form.
	if(sqlType == Types.STRUCT || sqlType == Types.DISTINCT ||
	   sqlType == Types.JAVA_OBJECT || sqlType == Types.REF)
	  throw new SQLException("Type not supported: " + sqlType, "IM001");

	registerOutParameter(paramNum, sqlType);
  }

  /**
   * Array, Ref and type-map access throw IM001 unconditionally, in both the positional and the
   * named overloads.
   */
  public java.sql.Array getArray(int paramNum) throws SQLException {
	throw new SQLException("Not supported", "IM001");
  }

  public Ref getRef(int paramNum) throws SQLException {
	throw new SQLException("Not supported", "IM001");
  }

  public Object getObject(int paramNum, Map map) throws SQLException {
	throw new SQLException("Not supported", "IM001");
  }

  public Blob getBlob(int paramNum) throws SQLException {
	// Only outputs whose absolute type is LONGVARBINARY qualify; other types raise 07006. The type
	// check happens before the value is read.
	int absParmType = getParameterTypeAbsolute(paramNum);
	if(absParmType != Types.LONGVARBINARY)
	  throw new SQLException("Restricted data type attribute violation", "07006", 7006);

	String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)),
			getListPosition(paramNum));

	if(value == null) return null;

	// The raw string is a locator, and its bytes build the blob on the statement's server cursor.
	// When the server stream is null, input.wire.isNull is set and null is returned instead of an
	// empty blob.
	CacheBlob blob = new CacheBlob(connection, value.getBytes(), serverCursorNumber);
	if(blob.isNull()) {
	  input.wire.isNull = true;
	  return null;
	}

	return blob;
  }

  public Clob getClob(int paramNum) throws SQLException {
	// Mirrors getBlob for LONGVARCHAR outputs, which are wrapped as a CacheClob.
	int absParmType = getParameterTypeAbsolute(paramNum);
	if(absParmType != Types.LONGVARCHAR)
	  throw new SQLException("Restricted data type attribute violation", "07006", 7006);

	String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)),
			getListPosition(paramNum));

	if(value == null) return null;

	CacheClob clob = new CacheClob(connection, value.getBytes(), serverCursorNumber);
	if(clob.isNull()) {
	  input.wire.isNull = true;
	  return null;
	}

	return clob;
  }

  /**
   * Each named overload resolves the name with getParameterNumber and then calls the positional
   * method with the same arguments. An unknown name raises S1093 before the delegate runs.
   */
  public void registerOutParameter(String parameterName, int type) throws SQLException {
	registerOutParameter(getParameterNumber(parameterName), type);
  }

  public void registerOutParameter(String parameterName, int type, int scale )
	throws SQLException {
	registerOutParameter(getParameterNumber(parameterName), type, scale);
  }

  public void registerOutParameter(String parameterName, int type, String typeName)
	throws SQLException {
	registerOutParameter(getParameterNumber(parameterName), type, typeName);
  }

  public void setNull(String parameterName, int type)
	throws SQLException {
	setNull(getParameterNumber(parameterName), type);
  }

  public void setNull(String parameterName, int type, String typeName)
	throws SQLException {
	setNull(getParameterNumber(parameterName), type, typeName);
  }

  public void setBoolean(String parameterName, boolean value)
	throws SQLException {
	setBoolean(getParameterNumber(parameterName), value);
  }

  public void setByte(String parameterName, byte value) 
	throws SQLException {
	setByte(getParameterNumber(parameterName), value);
  }

  public void setShort(String parameterName, short value)
	throws SQLException {
	setShort(getParameterNumber(parameterName), value);
  }

  public void setInt(String parameterName, int value)
	throws SQLException {
	setInt(getParameterNumber(parameterName), value);
  }

  public void setLong(String parameterName, long value)
	throws SQLException {
	setLong(getParameterNumber(parameterName), value);
  }

  public void setFloat(String parameterName, float value)
	throws SQLException {
	setFloat(getParameterNumber(parameterName), value);
  }

  public void setDouble(String parameterName, double value)
	throws SQLException {
	setDouble(getParameterNumber(parameterName), value);
  }
 
  public void setBigDecimal(String parameterName, BigDecimal value)
	throws SQLException {
	setBigDecimal(getParameterNumber(parameterName), value);
  }

  public void setString(String parameterName, String value)
	throws SQLException {
	setString(getParameterNumber(parameterName), value);
  }

  public void setBytes(String parameterName, byte[] value)
	throws SQLException {
	setBytes(getParameterNumber(parameterName), value);
  }

  public void setDate(String parameterName, java.sql.Date value)
	throws SQLException {
	setDate(getParameterNumber(parameterName), value);
  }

  public void setTime(String parameterName, Time value)
	throws SQLException {
	setTime(getParameterNumber(parameterName), value);
  }

  public void setTimestamp(String parameterName, Timestamp value)
	throws SQLException {
	setTimestamp(getParameterNumber(parameterName), value);
  }

  public void setAsciiStream(String parameterName,
							 java.io.InputStream value, int length)
	throws SQLException {
	setAsciiStream(getParameterNumber(parameterName), value, length);
  }

  public void setBinaryStream(String parameterName,
							  java.io.InputStream value, int length)
	throws SQLException {
	setBinaryStream(getParameterNumber(parameterName), value, length);
  }

  public void setObject(String parameterName, Object value, 
						int targetSqlType, int scale)      throws SQLException {
	setObject(getParameterNumber(parameterName), value, targetSqlType, scale);
  }

  public void setObject(String parameterName, Object value,
						int targetSqlType)      throws SQLException {
	setObject(getParameterNumber(parameterName), value, targetSqlType);
  }

  public void setObject(String parameterName, Object value) throws SQLException {
	setObject(getParameterNumber(parameterName), value);
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader, int length)
	throws SQLException {
	setCharacterStream(getParameterNumber(parameterName), reader, length);
  }

  public void setDate(String parameterName, java.sql.Date x, Calendar cal) 
	throws SQLException {
	setDate(getParameterNumber(parameterName), x, cal);
  }

  public void setTime(String parameterName, java.sql.Time x, Calendar cal) 
	throws SQLException {
	setTime(getParameterNumber(parameterName), x, cal);
  }

  public void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal)
	throws SQLException {
	setTimestamp(getParameterNumber(parameterName), x, cal);
  }

  /**
   * Named getters delegate to the positional getters. The number from getParameterNumber is
   * therefore mapped again by getListPosition and must name an output parameter.
   */
  public String getString(String parameterName) throws SQLException {
	return getString(getParameterNumber(parameterName));
  }

  public boolean getBoolean(String parameterName) throws SQLException {
	return getBoolean(getParameterNumber(parameterName));
  }

  public byte getByte(String parameterName) throws SQLException {
	return getByte(getParameterNumber(parameterName));
  }

  public short getShort(String parameterName) throws SQLException {
	return getShort(getParameterNumber(parameterName));
  }

  public int getInt(String parameterName) throws SQLException {
	return getInt(getParameterNumber(parameterName));
  }

  public long getLong(String parameterName) throws SQLException {
	return getLong(getParameterNumber(parameterName));
  }

  public float getFloat(String parameterName) throws SQLException {
	return getFloat(getParameterNumber(parameterName));
  }

  public double getDouble(String parameterName) throws SQLException {
	return getDouble(getParameterNumber(parameterName));
  }

  public byte[] getBytes(String parameterName) throws SQLException {
	return getBytes(getParameterNumber(parameterName));

  }

  public Date getDate(String parameterName) throws SQLException {
	return getDate(getParameterNumber(parameterName));
  }

  public Time getTime(String parameterName) throws SQLException {
	return getTime(getParameterNumber(parameterName));
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
	return getTimestamp(getParameterNumber(parameterName));
  }

  public Object getObject(String parameterName) throws SQLException {
	return getObject(getParameterNumber(parameterName));
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
	return getBigDecimal(getParameterNumber(parameterName));
  }

  public Date getDate(String parameterName, Calendar cal) throws SQLException {
	return getDate(getParameterNumber(parameterName), cal);
  }

  public Time getTime(String parameterName, Calendar cal) throws SQLException {
	return getTime(getParameterNumber(parameterName), cal);
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal)
	throws SQLException {
	return getTimestamp(getParameterNumber(parameterName), cal);
  }

  public Blob getBlob(String parameterName) throws SQLException {
	return getBlob(getParameterNumber(parameterName));
  }

  public Clob getClob(String parameterName) throws SQLException {
	return getClob(getParameterNumber(parameterName));
  }

/**
 * URL reads and setURL are not supported and throw IM001.
 */
public java.net.URL getURL(String parameterName) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}

public java.sql.Array getArray(String parameterName) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}

public Ref getRef(String parameterName) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}

public Object getObject(String parameterName, Map map) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}
public java.net.URL getURL(int paramNum) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}

public void setURL(String parameterName, java.net.URL url) throws SQLException {
	throw new SQLException("Not supported", "IM001");
}

public synchronized InputStream getBinaryStream(int paramNum) throws SQLException {
  
	// The raw value is fetched and null-checked before the type switch. A null output therefore
	// returns null even for a type that would otherwise raise 07006.
	String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)),
			getListPosition(paramNum));

	if(value == null) return null;

	int absParmType = getParameterTypeAbsolute(paramNum);
	CacheInputStream is;

	// LONGVARBINARY and LONGVARCHAR values are handles opened on the server cursor. A VARBINARY
	// value is read in full through getBytes and wrapped using the wire's max field size.
	switch(absParmType) {
	case Types.LONGVARBINARY :
	case Types.LONGVARCHAR :
	  is = new CacheInputStream(connection, value.getBytes(), serverCursorNumber, RealStream.BINARY);
	  break;
	case Types.VARBINARY:
	  is = new CacheInputStream(getBytes(paramNum), RealStream.BINARY,
										 absParmType, input.wire.getMaxFieldSize());
	  break;
	default:
	  throw new SQLException("Restricted data type attribute violation", "07006", 7006);
	}

	// A null stream from the server sets input.wire.isNull and returns null instead of an empty
	// stream.
	if(is.isNull()) {
	  input.wire.isNull = true;
	  return null;
	}

	return is;
  }

public synchronized Reader getCharacterStream(int paramNum) throws SQLException {
	String value = outputParameterList.getString((Descriptor)parameters.elementAt(getListPosition(paramNum)), getListPosition(paramNum));
	if(value == null) return null;

	CacheReader reader;
	
	// Long types open a server-backed CacheReader over the handle bytes. VARCHAR and VARBINARY
	// values are already in the fetched string and are wrapped directly.
	switch(getParameterTypeAbsolute(paramNum)) {
	case Types.LONGVARCHAR :
	case Types.LONGVARBINARY :
	  reader = new CacheReader(connection, value.getBytes(), serverCursorNumber);
	  break;
	case Types.VARCHAR :
	case Types.VARBINARY :
	  reader = new CacheReader(value);
	  break;
	default : throw new SQLException("Restricted data type attribute violation", "07006", 7006);
	}

	if(reader.isNull()) {
	  input.wire.isNull = true;
	  return null;
	}

	return reader;
  }

/**
 * The named LOB and stream setters below use the same resolve-then-delegate pattern.
 */
public void setClob(String parameterName, java.io.Reader x, long length) 
	throws SQLException {
	setClob(getParameterNumber(parameterName), x, length);
}

public void setBlob(String parameterName, InputStream x, long length) 
	throws SQLException {
	setBlob(getParameterNumber(parameterName), x, length);
}

public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
  return getCharacterStream(getParameterNumber(parameterName));
}

public void setBlob(String parameterName, Blob x) throws SQLException {
	setBlob(getParameterNumber(parameterName), x);
}

public void setClob(String parameterName, Clob x) throws SQLException {
	setClob(getParameterNumber(parameterName), x);
}

public void setAsciiStream(String parameterName, InputStream x, long length) 
	throws SQLException {
	setAsciiStream(getParameterNumber(parameterName), x, length);
}

public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
	setBinaryStream(getParameterNumber(parameterName), x, length);
}

public void setCharacterStream(String parameterName, java.io.Reader x, long length) throws SQLException {
	setCharacterStream(getParameterNumber(parameterName), x, length);
}

public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
	setAsciiStream(getParameterNumber(parameterName), x);
}

public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
	setBinaryStream(getParameterNumber(parameterName), x);
}

public void setCharacterStream(String parameterName, java.io.Reader x) throws SQLException {
	setCharacterStream(getParameterNumber(parameterName), x);
}

public void setClob(String parameterName, java.io.Reader x) throws SQLException {
	setClob(getParameterNumber(parameterName), x);
}

public void setBlob(String parameterName, InputStream x) throws SQLException {
	setBlob(getParameterNumber(parameterName), x);
}

/**
 * The national-character methods, named and positional, all throw IM001.
 */
public void setNString(String parameterName, String x) throws SQLException {
	throw new SQLException("Not supported.", "IM001");

}

public void setNCharacterStream(String parameterName, java.io.Reader x, long length) throws SQLException {
	throw new SQLException("Not supported.", "IM001");

}

public String getNString(int paramNum) throws SQLException {
	throw new SQLException("Not supported.", "IM001");
}

public String getNString(String parameterName) throws SQLException {
	throw new SQLException("Not supported.", "IM001");
}

public java.io.Reader getNCharacterStream(int paramNum) throws SQLException {
	throw new SQLException("Not supported.", "IM001");
}

public void setNCharacterStream(String parameterName, java.io.Reader x) throws SQLException {
	throw new SQLException("Not supported.", "IM001");

}

public void setNClob(String parameterName, java.io.Reader x, long length) throws SQLException {
	throw new SQLException("Not supported.", "IM001");

}

public java.io.Reader getNCharacterStream(String parameterName) 
	throws SQLException {
	throw new SQLException("Not supported.", "IM001");
}

public void setNClob(String parameterName, java.io.Reader x) throws SQLException {
	throw new SQLException("Not supported.", "IM001");

}


}
