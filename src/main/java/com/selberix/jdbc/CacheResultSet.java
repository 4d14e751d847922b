package com.selberix.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

/**
 * Forward-only java.sql.ResultSet. Rows come from the server in batches, each row a list read
 * by position; the columns are those the statement read with columnInfo. A result set the server
 * keeps under an object reference is fetched through that reference, any other through the
 * statement's cursor.
 */
public class CacheResultSet implements ResultSet {

    private final CacheStatement mStatement;
    private final String mOref;
    private final Vector mRows = new Vector();
    private SysList mRow;
    private int mRowCount;
    private boolean mClosed;

    CacheResultSet(CacheStatement statement, String oref) {
        mStatement = statement;
        mOref = oref;
    }

    private void checkOpen() throws SQLException {
        if (mClosed)
            throw new SQLException("Result set is closed", "08003");
    }

    /**
     * Asks for the next batch of rows; reply code 100 marks the last one.
     */
    private void fetch() throws SQLException {
        CacheStatement st = mStatement;
        synchronized (st.connection.messageCount) {
            st.output.wire.writeHeader(st.serverCursorNumber, CacheConnection.FETCH);
            st.output.wire.set(mOref);
            st.output.send(st.connection.messageCount.getCount());
            if (st.input.readHeader(st.serverCursorNumber, 0, 100) == 100)
                st.fetchDone = true;
            int n = st.input.wire.getInteger();
            for (int i = 0; i < n; i++)
                mRows.add(st.input.wire.getSysList());
        }
    }

    public boolean next() throws SQLException {
        checkOpen();
        if (mRows.isEmpty() && !mStatement.fetchDone)
            fetch();
        if (mRows.isEmpty() || (mStatement.maxRows > 0 && mRowCount >= mStatement.maxRows)) {
            mRow = null;
            return false;
        }
        mRow = (SysList) mRows.remove(0);
        mRowCount++;
        return true;
    }

    public void close() throws SQLException {
        mClosed = true;
        mRows.clear();
        mRow = null;
    }

    public boolean isClosed() throws SQLException {
        return mClosed;
    }

    /** The row, with the column number checked. */
    private SysList row(int column) throws SQLException {
        checkOpen();
        if (mRow == null)
            throw new SQLException("No current row", "24000");
        if (column < 1 || column > mStatement.columns.size())
            throw new SQLException("Invalid column number " + column, "S1002");
        return mRow;
    }

    private Descriptor column(int column) {
        return (Descriptor) mStatement.columns.elementAt(column - 1);
    }

    public int findColumn(String label) throws SQLException {
        for (int i = 0; i < mStatement.columns.size(); i++)
            if (label.equalsIgnoreCase(((Descriptor) mStatement.columns.elementAt(i)).name))
                return i + 1;
        throw new SQLException("Column not found: " + label, "S0022");
    }

    public boolean wasNull() throws SQLException {
        return mRow != null && mRow.wasNull();
    }

    public String getString(int column) throws SQLException {
        return row(column).getString(column(column), column - 1);
    }

    public boolean getBoolean(int column) throws SQLException {
        return row(column).getBoolean(column - 1);
    }

    public byte getByte(int column) throws SQLException {
        return row(column).getOneByte(column - 1);
    }

    public short getShort(int column) throws SQLException {
        return row(column).getShort(column - 1);
    }

    public int getInt(int column) throws SQLException {
        return row(column).getInt(column - 1);
    }

    public long getLong(int column) throws SQLException {
        return row(column).getLong(column - 1);
    }

    public float getFloat(int column) throws SQLException {
        return (float) getDouble(column);
    }

    public double getDouble(int column) throws SQLException {
        return row(column).getDouble(column(column), column - 1);
    }

    public BigDecimal getBigDecimal(int column) throws SQLException {
        return row(column).getBigDecimal(column(column), column - 1);
    }

    public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
        return row(column).getBigDecimalScale(column - 1, scale);
    }

    public byte[] getBytes(int column) throws SQLException {
        return row(column).getByte(column - 1);
    }

    public Date getDate(int column) throws SQLException {
        return row(column).getDate(column - 1);
    }

    public Time getTime(int column) throws SQLException {
        return row(column).getTime(column - 1);
    }

    public Timestamp getTimestamp(int column) throws SQLException {
        return row(column).getTimestamp(column - 1);
    }

    public Date getDate(int column, Calendar cal) throws SQLException {
        return row(column).getDate(column - 1, cal);
    }

    public Time getTime(int column, Calendar cal) throws SQLException {
        return row(column).getTime(column - 1, cal);
    }

    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
        return row(column).getTimestamp(column - 1, cal);
    }

    /**
     * Dispatches on the column's type as CacheCallableStatement.getObject does.
     */
    public Object getObject(int column) throws SQLException {
        SysList row = row(column);
        int pos = column - 1;
        Descriptor desc = column(column);
        switch (desc.type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return row.getBooleanWrapper(pos);
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return row.getIntegerWrapper(pos);
            case Types.BIGINT:
                return row.getLongWrapper(pos);
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return row.getDoubleWrapper(desc, pos);
            case Types.NUMERIC:
            case Types.DECIMAL:
                return row.getBigDecimal(desc, pos);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return row.getByte(pos);
            case Types.DATE:
                return row.getDate(pos);
            case Types.TIME:
                return row.getTime(pos);
            case Types.TIMESTAMP:
                return row.getTimestamp(pos);
            default:
                return row.getString(desc, pos);
        }
    }

    public String getString(String label) throws SQLException {
        return getString(findColumn(label));
    }

    public boolean getBoolean(String label) throws SQLException {
        return getBoolean(findColumn(label));
    }

    public byte getByte(String label) throws SQLException {
        return getByte(findColumn(label));
    }

    public short getShort(String label) throws SQLException {
        return getShort(findColumn(label));
    }

    public int getInt(String label) throws SQLException {
        return getInt(findColumn(label));
    }

    public long getLong(String label) throws SQLException {
        return getLong(findColumn(label));
    }

    public float getFloat(String label) throws SQLException {
        return getFloat(findColumn(label));
    }

    public double getDouble(String label) throws SQLException {
        return getDouble(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label) throws SQLException {
        return getBigDecimal(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label, int scale) throws SQLException {
        return getBigDecimal(findColumn(label), scale);
    }

    public byte[] getBytes(String label) throws SQLException {
        return getBytes(findColumn(label));
    }

    public Date getDate(String label) throws SQLException {
        return getDate(findColumn(label));
    }

    public Time getTime(String label) throws SQLException {
        return getTime(findColumn(label));
    }

    public Timestamp getTimestamp(String label) throws SQLException {
        return getTimestamp(findColumn(label));
    }

    public Date getDate(String label, Calendar cal) throws SQLException {
        return getDate(findColumn(label), cal);
    }

    public Time getTime(String label, Calendar cal) throws SQLException {
        return getTime(findColumn(label), cal);
    }

    public Timestamp getTimestamp(String label, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(label), cal);
    }

    public Object getObject(String label) throws SQLException {
        return getObject(findColumn(label));
    }

    public Statement getStatement() throws SQLException {
        return mStatement;
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public InputStream getAsciiStream(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public InputStream getUnicodeStream(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public InputStream getBinaryStream(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public InputStream getAsciiStream(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public InputStream getUnicodeStream(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public InputStream getBinaryStream(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void clearWarnings() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public String getCursorName() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Reader getCharacterStream(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Reader getCharacterStream(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isBeforeFirst() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isAfterLast() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isFirst() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isLast() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void beforeFirst() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void afterLast() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean first() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean last() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean absolute(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean relative(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean previous() throws SQLException {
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

    public boolean rowUpdated() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean rowInserted() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean rowDeleted() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNull(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBoolean(int x1, boolean x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateByte(int x1, byte x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateShort(int x1, short x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateInt(int x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateLong(int x1, long x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateFloat(int x1, float x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateDouble(int x1, double x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBigDecimal(int x1, BigDecimal x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateString(int x1, String x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBytes(int x1, byte[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateDate(int x1, Date x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateTime(int x1, Time x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateTimestamp(int x1, Timestamp x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(int x1, InputStream x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(int x1, InputStream x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(int x1, Reader x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateObject(int x1, Object x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateObject(int x1, Object x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNull(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBoolean(String x1, boolean x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateByte(String x1, byte x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateShort(String x1, short x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateInt(String x1, int x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateLong(String x1, long x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateFloat(String x1, float x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateDouble(String x1, double x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBigDecimal(String x1, BigDecimal x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateString(String x1, String x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBytes(String x1, byte[] x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateDate(String x1, Date x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateTime(String x1, Time x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateTimestamp(String x1, Timestamp x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(String x1, InputStream x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(String x1, InputStream x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(String x1, Reader x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateObject(String x1, Object x2, int x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateObject(String x1, Object x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void insertRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void deleteRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void refreshRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void cancelRowUpdates() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void moveToInsertRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void moveToCurrentRow() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Object getObject(int x1, java.util.Map<String, Class<?>> x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Ref getRef(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Blob getBlob(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Clob getClob(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Array getArray(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Object getObject(String x1, java.util.Map<String, Class<?>> x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Ref getRef(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Blob getBlob(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Clob getClob(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.Array getArray(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.net.URL getURL(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.net.URL getURL(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateRef(int x1, java.sql.Ref x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateRef(String x1, java.sql.Ref x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(int x1, java.sql.Blob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(String x1, java.sql.Blob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(int x1, java.sql.Clob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(String x1, java.sql.Clob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateArray(int x1, java.sql.Array x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateArray(String x1, java.sql.Array x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.RowId getRowId(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.RowId getRowId(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateRowId(int x1, java.sql.RowId x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateRowId(String x1, java.sql.RowId x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public int getHoldability() throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNString(int x1, String x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNString(String x1, String x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(int x1, java.sql.NClob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(String x1, java.sql.NClob x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.NClob getNClob(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.NClob getNClob(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLXML getSQLXML(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public java.sql.SQLXML getSQLXML(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateSQLXML(int x1, java.sql.SQLXML x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateSQLXML(String x1, java.sql.SQLXML x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public String getNString(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public String getNString(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Reader getNCharacterStream(int x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public Reader getNCharacterStream(String x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNCharacterStream(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNCharacterStream(String x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(int x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(int x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(String x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(String x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(String x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(int x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(String x1, InputStream x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(String x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(int x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(String x1, Reader x2, long x3) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNCharacterStream(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNCharacterStream(String x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(int x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(int x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateAsciiStream(String x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBinaryStream(String x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateCharacterStream(String x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(int x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateBlob(String x1, InputStream x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateClob(String x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(int x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public void updateNClob(String x1, Reader x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T getObject(int x1, Class<T> x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T getObject(String x1, Class<T> x2) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public <T> T unwrap(Class<T> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }

    public boolean isWrapperFor(Class<?> x) throws SQLException {
        throw new SQLException("Not supported", "IM001");
    }
}
