package com.selberix.jdbc;

import java.sql.SQLException;

/**
 * One direction of a message exchange: the list in wire is the body, sent with its header by
 * send or filled from a reply by readHeader.
 */
class CacheMessage {

    final CacheConnection connection;
    final SysList wire;

    CacheMessage(CacheConnection connection) {
        this.connection = connection;
        wire = new SysList(connection.getConnectionInfo());
    }

    void send(int messageCount) throws SQLException {
        connection.write(wire, messageCount);
    }

    /**
     * Reads the reply to a request on cursor. A reply code other than okCode or altCode is an
     * error; an error reply becomes the SQLException it describes.
     */
    int readHeader(int cursor, int okCode, int altCode) throws SQLException {
        return connection.read(wire, cursor, okCode, altCode);
    }
}
