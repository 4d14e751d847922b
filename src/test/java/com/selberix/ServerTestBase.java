package com.selberix;

import com.selberix.jdbc.CacheConnection;
import com.selberix.standin.ServerClass;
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

    /**
     * Table-based classes with every kind of property: an embedded serial Address, a list and
     * an array in child tables, a stream, a relationship to Order, a computed and a calculated
     * property, the class name column; Order has a child class Line; Broken names no inverse.
     */
    protected void sampleClasses() throws Exception {
        String s = "%Library.String", js = "java.lang.String", p = "%Library.Persistent";
        server.addClass(new ServerClass("Sample.Address", "serial", "%Library.SerialObject")
            .property("City", s, js, 2, 0, 2).property("Zip", s, js, 3, 0, 3));
        server.addClass(new ServerClass("Sample.Person", "persistent", p)
            .property("Name", s, js, 2, 0, 2)
            .property("Home", "Sample.Address", "com.selberix.classes.Sample.Address", 3, 0, 3)
            .collection("Tags", "list", s, 4)
            .collection("Scores", "array", "%Library.Integer", 5)
            .property("Photo", "%Library.GlobalBinaryStream", "java.io.InputStream", 6, 0, 6)
            .relationship("Orders", "Sample.Order", "Customer", 7)
            .calculated("Upper", s, js, "UPPER(\"Name\")")
            .calculated("Nick", s, js, null)
            .classNameColumn());
        server.addClass(new ServerClass("Sample.Order", "persistent", p)
            .property("Total", "%Library.Integer", "java.lang.Integer", 2, 0, 2)
            .reference("Customer", "Sample.Person", false, 3)
            .relationship("Lines", "Sample.Line", "Order", 4));
        server.addClass(new ServerClass("Sample.Line", "persistent", p)
            .reference("Order", "Sample.Order", true, 2).property("Item", s, js, 3, 0, 3));
        server.addClass(new ServerClass("Sample.Broken", "persistent", p).relationship("Others", "Sample.Order", null, 2));
    }

    @AfterEach
    void disconnect() throws Exception {
        conn.close();
        server.close();
    }
}
