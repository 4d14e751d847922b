/*
 * Tests a SQL pre-parser that finds a statement's type from its leading keywords, counts the
 * parameter markers outside literals, quoted names and comments, and trims the text. It also
 * checks that call escapes lose their braces and that malformed calls give ParseException
 * messages. A separate test checks that pooled Token objects read their current text. The
 * pre-parser is always built and then given parse() before any getter is read.
 */
package com.selberix.jdbc.preparser;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CacheSqlPreParserTest {

    /**
     * Getters report the result of parse(), so the constructor and parse() always run together
     * here; a ParseException reaches the calling test.
     */
    private static CacheSqlPreParser parse(String sql) throws ParseException {
        CacheSqlPreParser p = new CacheSqlPreParser(sql);
        p.parse();
        return p;
    }

    /** The type comes from the first keyword, in any case; SET OPTION with one setting is single. */
    @Test
    void statementTypes() throws Exception {
        assertEquals(StatementTypes.SELECT, parse("  select * from T").getStatementType());
        assertEquals(StatementTypes.UPDATE, parse("UPDATE T SET a = 1").getStatementType());
        assertEquals(StatementTypes.DELETE, parse("/* x */ delete FROM T").getStatementType());
        assertEquals(StatementTypes.INSERT, parse("Insert into T values (1)").getStatementType());
        assertEquals(StatementTypes.DDL_ALTER_DROP, parse("DROP TABLE T").getStatementType());
        assertEquals(StatementTypes.DDL_OTHER, parse("CREATE TABLE T (a INT)").getStatementType());
        assertEquals(StatementTypes.SET_OPTION_SINGLE, parse("SET OPTION AUTO_PARALLEL = 1").getStatementType());
        // SET followed by anything but OPTION is not classified, and empty input gives UNKNOWN
        // instead of throwing.
        assertEquals(StatementTypes.UNKNOWN, parse("SET TRANSACTION READ ONLY").getStatementType());
        assertEquals(StatementTypes.UNKNOWN, parse("").getStatementType());
    }

    /** Markers in string literals, quoted names and comments are not counted; others are, beyond 32 tokens too. */
    @Test
    void markerCounting() throws Exception {
        // Only the markers after "a =" and the final "= ?" count, so the total is 2. The doubled
        // quote keeps '?''?' one literal, and "?" and the -- comment are skipped.
        assertEquals(2, parse("SELECT * FROM T WHERE a = ? AND b = '?''?' AND \"?\" = ? -- ?\n").getParameterCount());
        assertEquals(1, parse("UPDATE T SET a = ? /* ? */").getParameterCount());
        // 39 copies of "?," plus a closing "?" give 40 markers, so counting goes well past the
        // 32-token boundary.
        assertEquals(40, parse("INSERT INTO T VALUES (" + "?,".repeat(39) + "?)").getParameterCount());
        CacheSqlPreParser p = parse("  SELECT a FROM T  ");
        // Leading and trailing spaces are dropped from the reported SQL.
        assertEquals("SELECT a FROM T", p.getSql());
        assertFalse(p.hasReturnValue());
    }

    /** Call escapes lose their braces; the return value marker counts as a parameter. */
    @Test
    void callEscapes() throws Exception {
        CacheSqlPreParser p = parse("{call S.P(?,?)}");
        assertEquals(StatementTypes.CALL, p.getStatementType());
        assertEquals("call S.P(?,?)", p.getSql());
        assertEquals(2, p.getParameterCount());
        assertFalse(p.hasReturnValue());

        // The leading "?" is the return value, and it is counted along with the argument marker,
        // giving 2.
        p = parse("{ ? = call S.F(?) }");
        assertEquals(StatementTypes.CALLWITHRESULT, p.getStatementType());
        assertEquals("? = call S.F(?)", p.getSql());
        assertEquals(2, p.getParameterCount());
        assertTrue(p.hasReturnValue());

        // Commas and parentheses inside nested calls and inside the literal 'a,)' do not disturb
        // the count, which is 2.
        p = parse("call \"S\".P(?, f(1, ?), 'a,)')");
        assertEquals(StatementTypes.CALL, p.getStatementType());
        assertEquals(2, p.getParameterCount());
        assertEquals(StatementTypes.CALL, parse("{call P}").getStatementType());
    }

    /** A pooled token handed out again reads its new text, not the one it had. */
    @Test
    void reusedToken() {
        Token t = Token.newToken(0, "ab cd");
        t.beginColumn = 0;
        t.endColumn = 1;
        assertEquals("ab", t.toString());
        // newToken hands out pooled instances, so this asks up to 64 more times until the first
        // one comes back.
        Token u = Token.newToken(0, "ab cd");
        for (int i = 0; i < 64 && u != t; i++)
            u = Token.newToken(0, "ab cd");
        assertSame(t, u);
        // Column bounds are inclusive, so 3..4 selects "cd" from the same text.
        u.beginColumn = 3;
        u.endColumn = 4;
        assertEquals("cd", u.toString());
    }

    /** A malformed call names the token found, its position and the tokens expected. */
    @Test
    void malformedCall() {
        ParseException e = assertThrows(ParseException.class, () -> parse("{call P(?,?"));
        // Messages use the platform line separator, so the expected text is built with it.
        String eol = System.getProperty("line.separator", "\n");
        // Position 11 is the length of "{call P(?,?", which is where input ends.
        assertTrue(e.getMessage().startsWith("Encountered \"End of String\" at position 11." + eol
                + "Was expecting one of:" + eol + "    \",\" ..." + eol + "    \")\" ..."), e.getMessage());

        // Counting from 0, "x" is at offset 11, where only the closing brace may appear.
        e = assertThrows(ParseException.class, () -> parse("{call P(?) x}"));
        assertTrue(e.getMessage().startsWith("Encountered \"x\" at position 11." + eol + "Was expecting:"),
                e.getMessage());
        // A marker before call without "=" is rejected.
        assertThrows(ParseException.class, () -> parse("{? call F(?)}"));
    }
}
