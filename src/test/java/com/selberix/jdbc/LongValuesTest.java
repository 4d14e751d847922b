/*
 * Checks long output parameters, which the driver reads through handles to streams the server
 * keeps. The tests cover string, byte, stream and Blob/Clob getters over them, null handles and
 * type mismatches. They also cover Blob and Clob reading, searching, writing, truncating and
 * freeing. call() runs before every test, so each test starts from freshly computed outputs for
 * the seed "abcd".
 */
package com.selberix.jdbc;

import static com.selberix.standin.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberix.ServerTestBase;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LongValuesTest extends ServerTestBase {

    /**
     * Typed as the driver's CacheCallableStatement; it is set and executed in call().
     */
    CacheCallableStatement cs;

    /** Long outputs computed from the input, one of each kind, and two null streams. */
    @BeforeEach
    void call() throws Exception {
        server.procedure("Sample.Longs", new Param[] {in("seed", Types.VARCHAR), out("bin", Types.LONGVARBINARY),
            out("text", Types.LONGVARCHAR), out("vbin", Types.VARBINARY), out("vtext", Types.VARCHAR),
            out("nobin", Types.LONGVARBINARY), out("notext", Types.LONGVARCHAR), out("num", Types.INTEGER)}, v -> {
                String seed = (String) v[0];
                // 3000 copies of the 4-byte seed make 12000 bytes.
                v[1] = seed.repeat(3000).getBytes();
                // One é plus 12000 letters makes 12001 characters.
                v[2] = "\u00e9" + seed.repeat(3000);
                v[3] = seed.getBytes();
                v[4] = seed + seed;
                // v[5] and v[6] are left unset, which gives the two null long outputs. v[7] is the
                // seed length, 4.
                v[7] = seed.length();
            });
        cs = (CacheCallableStatement) conn.prepareCall("{call Sample.Longs(?,?,?,?,?,?,?,?)}");
        cs.setString(1, "abcd");
        cs.execute();
    }

    /** Each getter reads the stream the server holds through its handle. */
    @Test
    void longOutputsReadThroughHandles() throws Exception {
        assertEquals("abcd".repeat(3000), cs.getString(2));
        assertEquals("\u00e9" + "abcd".repeat(3000), cs.getString("text"));
        assertEquals(12000, cs.getBytes(2).length);
        // On the text output, getBytes gives UTF-8, where é takes two bytes, so the first six
        // bytes are é and "abcd".
        assertArrayEquals(("\u00e9abcd").getBytes("UTF-8"), java.util.Arrays.copyOf(cs.getBytes(3), 6));
        assertEquals(12000, cs.getBinaryStream(2).readAllBytes().length);
        // Clob length counts characters (12001), not bytes.
        assertEquals(12001, cs.getClob(3).length());
        Reader r = cs.getCharacterStream(3);
        char[] buf = new char[5];
        assertEquals(5, r.read(buf));
        assertEquals("\u00e9abcd", new String(buf));
        // getObject returns a Reader for the long text output and an InputStream for the long
        // binary one.
        assertTrue(cs.getObject(3) instanceof Reader);
        assertTrue(cs.getObject(2) instanceof InputStream);
        // in-memory forms for the short types
        assertEquals("abcd", new String(cs.getBinaryStream(4).readAllBytes()));
        char[] all = new char[8];
        assertEquals(8, cs.getCharacterStream(5).read(all));
        assertEquals("abcdabcd", new String(all));
    }

    /** A handle to a null stream gives null; other types than the long ones give 07006. */
    @Test
    void nullStreamsAndWrongTypes() throws Exception {
        // Parameters 6 and 7 are the null handles, so every getter on them returns null.
        assertNull(cs.getString(6));
        assertNull(cs.getBytes(6));
        assertNull(cs.getBlob(6));
        assertTrue(cs.wasNull());
        assertNull(cs.getClob(7));
        assertNull(cs.getCharacterStream(7));
        // A Blob from a text output, a Clob from a binary output and streams from the INTEGER
        // output all give 07006.
        assertEquals("07006", assertThrows(SQLException.class, () -> cs.getBlob(3)).getSQLState());
        assertEquals("07006", assertThrows(SQLException.class, () -> cs.getClob(2)).getSQLState());
        assertEquals("07006", assertThrows(SQLException.class, () -> cs.getBinaryStream(8)).getSQLState());
        assertEquals("07006", assertThrows(SQLException.class, () -> cs.getCharacterStream(8)).getSQLState());
    }

    /** Blob reads, searches and writes the server's stream. */
    @Test
    void blobOperations() throws Exception {
        Blob blob = cs.getBlob(2);
        assertEquals(12000, blob.length());
        // Positions are 1-based, so bytes 2 to 5 of "abcdabcd..." are "bcda".
        assertEquals("bcda", new String(blob.getBytes(2, 4)));
        assertEquals("cd", new String(blob.getBinaryStream(3, 2).readAllBytes()));
        assertEquals(12000, blob.getBinaryStream().readAllBytes().length);
        assertEquals(3, blob.position("cd".getBytes(), 1));
        // The last four bytes are "abcd", so "cd" starts at 11999.
        assertEquals(11999, blob.position("cd".getBytes(), 11999));
        assertEquals(-1, blob.position("x".getBytes(), 1));
        assertEquals(1, blob.position(cs.getBlob(2), 1));

        // Writing at 11999 overwrites the last two bytes and appends one, so the length becomes
        // 12001.
        assertEquals(3, blob.setBytes(11999, "XYZ".getBytes()));
        assertEquals(12001, blob.length());
        // The request for ten bytes is cut at the end: bytes 11997 to 12001 are "abXYZ".
        assertEquals("abXYZ", new String(blob.getBytes(11997, 10)));
        OutputStream out = blob.setBinaryStream(1);
        out.write("QQ".getBytes());
        assertEquals("QQcd", new String(blob.getBytes(1, 4)));
        blob.truncate(3);
        assertEquals(3, blob.length());
        // A new Blob on the same output sees the writes and the truncation, so they reached the
        // server's stream. Asking for 100 bytes returns the 3 that are left.
        assertEquals("QQc", new String(cs.getBlob(2).getBytes(1, 100)));
        // Starting past the end returns an empty array.
        assertEquals(0, blob.getBytes(4, 5).length);

        blob.free();
        // After free, every call fails with 08003.
        assertEquals("08003", assertThrows(SQLException.class, blob::length).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, () -> blob.getBytes(1, 1)).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, blob::getBinaryStream).getSQLState());
    }

    /** Clob counts characters over the same kind of stream. */
    @Test
    void clobOperations() throws Exception {
        Clob clob = cs.getClob(3);
        assertEquals("\u00e9ab", clob.getSubString(1, 3));
        // é is character 1, so "bcd" starts at character 3.
        assertEquals(3, clob.position("bcd", 1));
        assertEquals(2, clob.position(clob.getSubString(2, 2), 1));
        // Replaces characters 2 and 3 and returns the count written, 2.
        assertEquals(2, clob.setString(2, "XY"));
        assertEquals("\u00e9XYc", clob.getSubString(1, 4));
        char[] buf = new char[4];
        // The stream reads the modified text: é, then "XYc".
        clob.getCharacterStream().read(buf);
        assertEquals("\u00e9XYc", new String(buf));
        clob.truncate(2);
        assertEquals(2, clob.length());
        clob.free();
        assertEquals("08003", assertThrows(SQLException.class, clob::length).getSQLState());
    }
}
