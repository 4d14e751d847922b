package com.selberix.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Statements that skip SQL and hand rows to the server directly.
 */
public class QuickStatement {

    /**
     * Rows for one insert request. A row is written into list, then flushRecord adds it to the
     * batch.
     */
    public static class Batch {

        /** The row being written. */
        public Object list;
        private final SysList mRecords;

        public Batch(ConnectionInfo info) {
            mRecords = new SysList(info);
            list = new SysList(info);
        }

        public void flushRecord() {
            mRecords.set((SysList) list);
            list = new SysList(mRecords.info);
        }

        /**
         * Inserts the rows of the batch header into schema.table. version is the row layout the
         * rows were written in; with updateCount other than 0 the result starts with the number
         * of rows inserted. The result then lists the ID of each new row.
         */
        public static Object execute(String schema, String table, int version, Object header, Connection conn,
                                     int updateCount) throws SQLException {
            if (!(conn instanceof CacheConnection))
                throw new SQLException("Connection is not a CacheConnection.");
            CacheConnection c = (CacheConnection) conn;
            synchronized (c.lock()) {
                SysList wire = (SysList) c.request(CacheConnection.BATCH_INSERT);
                wire.set(schema);
                wire.set(table);
                wire.set(version);
                wire.set(updateCount);
                wire.set(((Batch) header).mRecords);
                return new SysList(((SysList) c.reply()).toByteArray(), c.getConnectionInfo());
            }
        }
    }
}
