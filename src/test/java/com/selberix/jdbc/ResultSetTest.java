/*
 * Fills a table Sample.Item with 250 rows before every test and checks result sets. These are one
 * returned as an OUT parameter of the procedure Sample.Cheaper, empty and null ones, and the
 * results of statement and prepared-statement queries and updates. Row i has ID i, Name "item"
 * followed by i, and Price 1.5 × i.
 */
package com.selberix.jdbc;

import static com.selberix.standin.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultSetTest extends ServerTestBase {

    @BeforeEach
    void table() throws Exception {
        server.sql("CREATE SCHEMA Sample");
        server.sql("CREATE TABLE Sample.Item (ID INT PRIMARY KEY, Name VARCHAR(20), Price NUMERIC(8,2), Added DATE)");
        // Prices are multiples of 0.5, which are exact as doubles.
        for (int i = 1; i <= 250; i++)
            server.sql("INSERT INTO Sample.Item VALUES (?, ?, ?, ?)", i, "item" + i, i * 1.5, java.sql.Date.valueOf("2024-01-01"));
        // The OUT value is a query over the rows priced below max, ordered by ID.
        server.procedure("Sample.Cheaper", new Param[] {in("max", Types.NUMERIC), out("items", -51)},
            v -> v[1] = server.query("SELECT ID, Name, Price FROM Sample.Item WHERE Price < ? ORDER BY ID", v[0]));
    }

    /** A result set OUT value, fetched by its reference, read by column number and name. */
    @Test
    void resultSetOutputParameter() throws Exception {
        CallableStatement cs = conn.prepareCall("{call Sample.Cheaper(?,?)}");
        // max goes in as the string "300". 199 × 1.5 = 298.5 is below it while 200 × 1.5 = 300 is
        // not, hence 199 rows.
        cs.setString(1, "300");
        // Registered as OTHER, yet getObject still returns a ResultSet.
        cs.registerOutParameter(2, Types.OTHER);
        cs.execute();
        ResultSet rs = (ResultSet) cs.getObject(2);
        int n = 0;
        while (rs.next()) {
            n++;
            assertEquals(n, rs.getInt(1));
            // Column names match regardless of case, as with "NAME" and "price".
            assertEquals("item" + n, rs.getString("NAME"));
            // setScale(2) needs no rounding because n × 1.5 is exact.
            assertEquals(new java.math.BigDecimal(n * 1.5).setScale(2), rs.getBigDecimal("price"));
        }
        assertEquals(199, n);
        assertFalse(rs.next());
    }

    /** An empty result needs no fetch; a null reference gives no result set. */
    @Test
    void emptyAndNullResults() throws Exception {
        server.procedure("Sample.Maybe", new Param[] {in("max", Types.INTEGER), out("items", -51)},
            v -> v[1] = (Integer) v[0] < 0 ? null : server.query("SELECT ID FROM Sample.Item WHERE ID < ?", v[0]));
        CallableStatement cs = conn.prepareCall("{call Sample.Maybe(?,?)}");
        // ID < 1 matches no rows.
        cs.setInt(1, 1);
        cs.execute();
        ResultSet rs = (ResultSet) cs.getObject(2);
        assertFalse(rs.next());
        // Executes the same statement again with a new value.
        cs.setInt(1, -1);
        cs.execute();
        assertNull(cs.getObject("items"));
    }

    /** executeQuery of a statement and of a prepared statement, with row batches past the first. */
    @Test
    void queriesAndUpdates() throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) AS N FROM Sample.Item");
        assertTrue(rs.next());
        // The alias N is read as "n". The query has one column, so asking for column 2 throws.
        assertEquals(250, rs.getInt("n"));
        assertThrows(SQLException.class, () -> rs.getInt(2));

        PreparedStatement ps = conn.prepareStatement("SELECT ID, Added FROM Sample.Item WHERE ID > ? ORDER BY ID");
        // Selects IDs 101 to 250: 150 rows read in order, the last being 250.
        ps.setInt(1, 100);
        ResultSet rows = ps.executeQuery();
        int last = 0;
        while (rows.next())
            last = rows.getInt("ID");
        assertEquals(250, last);

        PreparedStatement upd = conn.prepareStatement("UPDATE Sample.Item SET Name = ? WHERE ID <= ?");
        upd.setString(1, "cheap");
        upd.setInt(2, 3);
        // IDs 1 to 3 are changed, so the update count is 3.
        assertEquals(3, upd.executeUpdate());
        ResultSet one = conn.createStatement().executeQuery("SELECT Name, Added FROM Sample.Item WHERE ID = 2");
        assertTrue(one.next());
        assertEquals("cheap", one.getString(1));
        // getObject on the DATE column returns a java.sql.Date.
        assertEquals(java.sql.Date.valueOf("2024-01-01"), one.getObject("ADDED"));
    }
}
