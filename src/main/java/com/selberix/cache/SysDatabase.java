package com.selberix.cache;

import com.selberix.jdbc.CacheConnection;
import com.selberix.objects.Database;

import java.sql.SQLException;

/**
 * Base of the databases that the proxies and the metadata classes work through.
 */
public abstract class SysDatabase implements Database {

    /**
     * The object factory for the replies of a connection: this database, which turns a
     * serialized object into its Java instance.
     */
    public SysDatabase getObjectFactory(CacheConnection connection) {
        return this;
    }

    /**
     * Reads a serialized object from a reply, its class name then its serialized state, and
     * gives its Java instance.
     */
    public abstract Object deserialize(Object wire) throws SQLException;
}
