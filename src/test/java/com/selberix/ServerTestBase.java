package com.selberix;

import com.selberix.jdbc.CacheConnection;
import com.selberix.standin.StandInServer;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts a stand-in server on a free port and connects to it. */
public abstract class ServerTestBase {

    protected StandInServer server;
    protected CacheConnection conn;

    @BeforeEach
    void connect() throws Exception {
        server = new StandInServer(0);
        Properties p = new Properties();
        p.setProperty("user", "test");
        p.setProperty("password", "test");
        conn = new CacheConnection(server.url("USER"), p);
    }

    @AfterEach
    void disconnect() throws Exception {
        conn.close();
        server.close();
    }
}
