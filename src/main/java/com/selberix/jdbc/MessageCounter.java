package com.selberix.jdbc;

/**
 * Numbers the messages of a connection. Requests lock it so that a request and its reply do not
 * interleave with other traffic on the connection.
 */
final class MessageCounter {

    private int mCount;

    synchronized int getCount() {
        return ++mCount;
    }
}
