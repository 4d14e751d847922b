package com.selberix.jdbc;

import static com.selberix.standin.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.Test;

class CallableStatementTest extends ServerTestBase {

    /** IN by position and name, OUT and INOUT read with the typed getters, by position and name. */
    @Test
    void callWithInOutAndInOutParameters() throws Exception {
        server.procedure("Sample.Calc", new Param[] {in("a", Types.INTEGER), inOut("text", Types.VARCHAR),
            out("half", Types.DOUBLE), out("day", Types.TIMESTAMP), out("big", Types.NUMERIC), out("flag", Types.BIT),
            out("none", Types.VARCHAR)}, v -> {
                // With a = 5, text becomes "hi!5", half is 2.5, big is 5 × 1.25 = 6.25 and flag is
                // true. v[6] ("none") is never set and reads back as null.
                int a = (Integer) v[0];
                v[1] = v[1] + "!" + a;
                v[2] = a / 2.0;
                // The day of month is taken from a, so the output depends on the input.
                v[3] = java.sql.Timestamp.valueOf("2024-03-0" + a + " 10:11:12");
                v[4] = new BigDecimal(a).multiply(new BigDecimal("1.25"));
                v[5] = a > 2;
            });
        CallableStatement cs = conn.prepareCall("{call Sample.Calc(?,?,?,?,?,?,?)}");
        cs.setInt(1, 5);
        cs.setString("text", "hi");
        // Every output is first registered as VARCHAR, yet the getters below still convert to
        // other types. The NUMERIC registration with scale 3 then replaces the one for big, which
        // is why 6.25 reads back as 6.250.
        for (int i = 2; i <= 7; i++)
            cs.registerOutParameter(i, Types.VARCHAR);
        cs.registerOutParameter("big", Types.NUMERIC, 3);
        cs.execute();
        assertEquals("hi!5", cs.getString(2));
        assertEquals("hi!5", cs.getString("text"));
        assertEquals(2.5, cs.getDouble(3));
        assertEquals(2.5f, cs.getFloat("half"));
        // Integer getters drop the fraction, so 2.5 reads as 2 for int, long, short and byte.
        assertEquals(2, cs.getInt(3));
        assertEquals(2L, cs.getLong("half"));
        assertEquals((short) 2, cs.getShort(3));
        assertEquals((byte) 2, cs.getByte(3));
        // getDate keeps only the date part of the timestamp, and getTime only its time of day.
        assertEquals(java.sql.Date.valueOf("2024-03-05"), cs.getDate(4));
        assertEquals(java.sql.Time.valueOf("10:11:12"), cs.getTime("day"));
        assertEquals(java.sql.Timestamp.valueOf("2024-03-05 10:11:12"), cs.getTimestamp(4));
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // With a UTC calendar, the stored wall-clock time is read as that time in UTC.
        assertEquals(java.time.Instant.parse("2024-03-05T10:11:12Z"), cs.getTimestamp(4, utc).toInstant());
        assertEquals(new BigDecimal("6.250"), cs.getBigDecimal(5));
        assertEquals(new BigDecimal("6.250"), cs.getObject("big"));
        assertTrue(cs.getBoolean(6));
        assertEquals(Boolean.TRUE, cs.getObject(6));
        // getBytes on a VARCHAR output returns the string's bytes.
        assertArrayEquals("hi!5".getBytes(), cs.getBytes(2));
        // wasNull refers to the last getter called, here the non-null text.
        assertFalse(cs.wasNull());
        assertNull(cs.getString(7));
        assertTrue(cs.wasNull());
    }

    /**
     * The list position of a user number: with "? =" the return value is parameter 1
     * (hasReturnValue 2); a function called without it hides the return value (1); a procedure
     * has none (0). Inputs, numbers past the end and unknown names give S1093.
     */
    @Test
    void parameterNumbersWithAndWithoutReturnValue() throws Exception {
        // 17 / 3 gives the return value 5, and 17 % 3 gives rest 2. The input arrives as a Double
        // because x is declared DOUBLE, although setInt passed an int.
        server.procedure("Sample.Div", new Param[] {returns(Types.INTEGER), in("x", Types.DOUBLE), out("rest", Types.INTEGER)},
            v -> { v[0] = (int) (double) (Double) v[1] / 3; v[2] = (int) (double) (Double) v[1] % 3; });
        // With "? =", the numbers are 1 for the return value, 2 for x and 3 for rest.
        CallableStatement asked = conn.prepareCall("{? = call Sample.Div(?,?)}");
        asked.setInt(2, 17);
        asked.execute();
        assertEquals(5, asked.getInt(1));
        assertEquals(2, asked.getInt(3));
        assertEquals(2, asked.getInt("rest"));

        // Without "? =", user number 1 is x and 2 is rest; 10 % 3 gives 1.
        CallableStatement hidden = conn.prepareCall("{call Sample.Div(?,?)}");
        hidden.setInt("x", 10);
        hidden.execute();
        assertEquals(1, hidden.getInt(2));
        assertEquals(Integer.valueOf(1), hidden.getObject(2));
        assertEquals(1, hidden.getInt("rest"));
        // 9 is past the end, 0 is below the first number, 1 is the input x, and 3 does not exist
        // once the return value is hidden.
        assertS1093(() -> hidden.getString(9));
        assertS1093(() -> hidden.getObject(0));
        assertS1093(() -> hidden.getInt(1));
        assertS1093(() -> hidden.getInt(3));
        assertS1093(() -> hidden.getInt("nothing"));
        assertS1093(() -> hidden.setInt(0, 1));
    }

    /** A second prepare of the same text uses the cached description and cursor. */
    @Test
    void secondPrepareUsesCachedInfo() throws Exception {
        server.procedure("Sample.Twice", new Param[] {returns(Types.INTEGER), in("x", Types.INTEGER)},
            v -> v[0] = (Integer) v[1] * 2);
        conn.prepareCall("{? = call Sample.Twice(?)}").close();
        // Redefines the procedure without a return value. The next prepare of the same text does
        // not see this: the result 42 = 21 × 2 comes from the first definition.
        server.procedure("Sample.Twice", new Param[] {in("x", Types.INTEGER)}, v -> { });
        CallableStatement cs = conn.prepareCall("{? = call Sample.Twice(?)}");
        cs.registerOutParameter(1, Types.INTEGER);
        cs.setInt(2, 21);
        cs.execute();
        assertEquals(Integer.valueOf(42), cs.getObject(1));
    }

    /** A second statement of the same text starts from the server's modes, not the first one's registrations. */
    @Test
    void secondPrepareDoesNotSeeFirstRegistrations() throws Exception {
        server.procedure("Pr.Add", new Param[] {in("a", Types.INTEGER), in("b", Types.INTEGER), out("sum", Types.INTEGER)},
            v -> v[2] = (Integer) v[0] + (Integer) v[1]);
        CallableStatement first = conn.prepareCall("{call Pr.Add(?,?,?)}");
        first.registerOutParameter(1, Types.INTEGER);
        // The OUT registration made on first does not carry over to this statement.
        CallableStatement second = conn.prepareCall("{call Pr.Add(?,?,?)}");
        second.setInt(1, 2);
        second.setInt(2, 3);
        second.execute();
        // 2 + 3 = 5. Parameter 1 stays an input for second, so reading it gives S1093.
        assertEquals(5, second.getInt(3));
        assertS1093(() -> second.getInt(1));
    }

    /** Malformed text gives the preparser's message; an unknown procedure the server's error. */
    @Test
    void preparseAndPrepareErrors() {
        // The text "{call Sample.P(?,?" is 18 characters long, so the preparser reports the end of
        // string at position 18, with state 37000.
        SQLException e = assertThrows(SQLException.class, () -> conn.prepareCall("{call Sample.P(?,?"));
        assertTrue(e.getMessage().startsWith("Encountered \"End of String\" at position 18."), e.getMessage());
        assertEquals("37000", e.getSQLState());
        // Well-formed text naming an unknown procedure passes the preparser and fails on the
        // server with 42000.
        assertEquals("42000", assertThrows(SQLException.class, () -> conn.prepareCall("{call Sample.None()}")).getSQLState());
    }

    /**
     * Runs the call and requires an SQLException with state S1093.
     */
    private static void assertS1093(org.junit.jupiter.api.function.Executable call) {
        assertEquals("S1093", assertThrows(SQLException.class, call).getSQLState());
    }
}
