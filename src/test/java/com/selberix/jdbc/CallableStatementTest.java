package com.selberix.jdbc;

import static com.selberix.standin.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberix.standin.StandInServer;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CallableStatementTest {

    StandInServer server;
    Connection conn;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(0);
        Properties p = new Properties();
        p.setProperty("user", "test");
        p.setProperty("password", "test");
        conn = new CacheConnection(server.url("USER"), p);
    }

    @AfterEach
    void stop() throws Exception {
        conn.close();
        server.close();
    }

    /** J1: IN by position and name, OUT and INOUT read with the typed getters, by position and name. */
    @Test
    void callWithInOutAndInOutParameters() throws Exception {
        server.procedure("Sample.Calc", new Param[] {in("a", Types.INTEGER), inOut("text", Types.VARCHAR),
            out("half", Types.DOUBLE), out("day", Types.DATE), out("big", Types.NUMERIC), out("flag", Types.BIT)}, v -> {
                int a = (Integer) v[0];
                v[1] = v[1] + "!" + a;
                v[2] = a / 2.0;
                v[3] = java.sql.Date.valueOf("2024-03-0" + a);
                v[4] = new BigDecimal(a).multiply(new BigDecimal("1.25"));
                v[5] = a > 2;
            });
        CallableStatement cs = conn.prepareCall("{call Sample.Calc(?,?,?,?,?,?)}");
        cs.setInt(1, 5);
        cs.setString("text", "hi");
        for (int i = 2; i <= 6; i++)
            cs.registerOutParameter(i, Types.VARCHAR);
        cs.execute();
        assertEquals("hi!5", cs.getString(2));
        assertEquals("hi!5", cs.getString("text"));
        assertEquals(2.5, cs.getDouble(3));
        assertEquals(2.5f, cs.getFloat("half"));
        assertEquals(2, cs.getInt(3));
        assertEquals(java.sql.Date.valueOf("2024-03-05"), cs.getDate(4));
        assertEquals(new BigDecimal("6.25"), cs.getBigDecimal(5));
        assertTrue(cs.getBoolean(6));
        assertEquals(Boolean.TRUE, cs.getObject(6));
        assertFalse(cs.wasNull());
    }

    /** J1: a function's return value through "? =" is parameter 1. */
    @Test
    void functionReturnValue() throws Exception {
        server.procedure("Sample.Twice", new Param[] {returns(Types.INTEGER), in("x", Types.INTEGER)},
            v -> v[0] = (Integer) v[1] * 2);
        CallableStatement cs = conn.prepareCall("{? = call Sample.Twice(?)}");
        cs.registerOutParameter(1, Types.INTEGER);
        cs.setInt(2, 21);
        cs.execute();
        assertEquals(42, cs.getInt(1));
        assertEquals(Integer.valueOf(42), cs.getObject(1));
    }
}
