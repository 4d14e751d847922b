// STAND-IN SERVER for the tests: not the object database server (see the class comment).
package com.selberix.standin;

import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.SysListProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * STAND-IN SERVER. This is not the object database server: no such server can be had here, so
 * this small stand-in answers the requests the client library sends, and only those, so that the
 * library's code runs end to end in its tests. It listens on 127.0.0.1 at the port its caller
 * gives (0 for any free port), keeps SQL tables in an in-memory H2 database, runs the stored
 * procedures a test registers (see procedure), and keeps the streams and result sets it hands out
 * under the references it sends.
 * <p>
 * As a program it takes its port from the system property standin.port and holds the catalog
 * and the README example's procedure Sample.Twice.
 */
public class StandInServer implements Closeable {

    /** Protocol, object version and reflection version told to a client at connect. */
    static final int PROTOCOL = 505;
    static final int MAJOR_OBJECT_VERSION = 5;
    static final int MINOR_OBJECT_VERSION = 1;

    private final ServerSocket mSocket;
    private final Connection mH2;
    final Map procedures = new HashMap();
    /** The catalog: class name to ServerClass. */
    final Map classes = new HashMap();
    /** Reflection version sent to clients; 1 or 2. */
    public int reflectionVersion = 2;
    private int mCounter;

    public StandInServer(int port) throws IOException, SQLException {
        mH2 = DriverManager.getConnection("jdbc:h2:mem:standin" + System.identityHashCode(this)
            + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        Catalog.install(this);
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stand-in server");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("standin.port", 1972).intValue());
        // the README example's procedure
        server.procedure("Sample.Twice", new Param[] {returns(java.sql.Types.INTEGER), in("x", java.sql.Types.INTEGER)},
            v -> v[0] = (Integer) v[1] * 2);
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    /** The URL a client connects with, for the given namespace. */
    public String url(String namespace) {
        return "jdbc:Cache://127.0.0.1:" + getPort() + "/" + namespace;
    }

    /** The server's own H2 connection, where its tables live. */
    public Connection h2() {
        return mH2;
    }

    /** Runs SQL on the server's tables, with values as parameters. */
    public synchronized void sql(String sql, Object... params) throws SQLException {
        java.sql.PreparedStatement ps = mH2.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        ps.execute();
        ps.close();
    }

    /** A query on the server's tables, for a procedure that returns a result set. */
    public synchronized ResultSet query(String sql, Object... params) throws SQLException {
        java.sql.PreparedStatement ps = mH2.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps.executeQuery();
    }

    synchronized int next() {
        return ++mCounter;
    }

    // ------------------------------------------------------------------ procedures

    /** What a stored procedure does: it reads the IN values and sets the OUT values in place. */
    public interface Body {
        void run(Object[] values) throws Exception;
    }

    /** A parameter of a stored procedure; mode is a DatabaseMetaData.procedureColumn constant. */
    public static class Param {
        final String name;
        final int mode;
        final int sqlType;
        final int scale;

        public Param(String name, int mode, int sqlType, int scale) {
            this.name = name;
            this.mode = mode;
            this.sqlType = sqlType;
            this.scale = scale;
        }
    }

    public static Param in(String name, int sqlType) {
        return new Param(name, java.sql.DatabaseMetaData.procedureColumnIn, sqlType, 0);
    }

    public static Param out(String name, int sqlType) {
        return new Param(name, java.sql.DatabaseMetaData.procedureColumnOut, sqlType, 0);
    }

    public static Param inOut(String name, int sqlType) {
        return new Param(name, java.sql.DatabaseMetaData.procedureColumnInOut, sqlType, 0);
    }

    /** The return value; it must be the first parameter. */
    public static Param returns(int sqlType) {
        return new Param("return", java.sql.DatabaseMetaData.procedureColumnReturn, sqlType, 0);
    }

    static class Procedure {
        Param[] params;
        Body body;
    }

    /**
     * Registers a stored procedure under its SQL name (Schema.Name). The body gets one value per
     * parameter, in the order given: the IN values converted to the parameter's type, null for
     * the outputs it is to set.
     */
    public void procedure(String name, Param[] params, Body body) {
        Procedure p = new Procedure();
        p.params = params;
        p.body = body;
        procedures.put(name.toUpperCase(), p);
    }

    // ------------------------------------------------------------------ classes and objects

    /**
     * Adds a class to the catalog (see Catalog for the built-in ones). A persistent class gets
     * its H2 table, its _Extent procedure and the methods of its indices.
     */
    public synchronized void addClass(ServerClass c) throws SQLException {
        Catalog.add(this, c);
    }

    /**
     * A new object of a catalog class with the given property values (a collection property
     * takes a List), for instance for a procedure's STRUCT output.
     */
    public synchronized ServerObject newObject(String className, Map properties) {
        ServerClass c = (ServerClass) classes.get(className);
        if (c == null)
            throw new IllegalArgumentException("Class " + className + " does not exist");
        ServerObject o = new ServerObject(c);
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            o.set((String) e.getKey(), e.getValue());
        }
        return o;
    }

    // ------------------------------------------------------------------ connections

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket s = mSocket.accept();
                Thread t = new Thread(() -> serve(s), "stand-in client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            ClientHandler client = new ClientHandler(this);
            while (true) {
                int len;
                try {
                    len = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                int cursor = in.readInt();
                int function = in.readInt();
                in.readInt();
                byte[] body = new byte[len];
                in.readFully(body);
                Object request = SysListProxy.createSysList(body, null);
                Object reply = SysListProxy.createSysList(null);
                int code;
                try {
                    synchronized (this) {
                        code = client.handle(function, cursor, request, reply);
                    }
                } catch (Exception e) {
                    reply = SysListProxy.createSysList(null);
                    String state = e instanceof SQLException && ((SQLException) e).getSQLState() != null
                        ? ((SQLException) e).getSQLState() : "S1000";
                    SysListProxy.setString(reply, state);
                    SysListProxy.setString(reply, String.valueOf(e.getMessage()));
                    SysListProxy.setInteger(reply, e instanceof SQLException ? ((SQLException) e).getErrorCode() : 0);
                    code = CacheConnection.ERROR;
                }
                byte[] data = SysListProxy.getBytes(reply);
                out.writeInt(data.length);
                out.writeInt(cursor);
                out.writeInt(code);
                out.writeInt(0);
                out.write(data);
                out.flush();
            }
        } catch (IOException | SQLException e) {
            // the client went away
        }
    }

    public void close() throws IOException {
        mSocket.close();
        try {
            mH2.close();
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }
}
