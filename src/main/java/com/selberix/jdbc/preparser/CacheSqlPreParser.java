package com.selberix.jdbc.preparser;

/**
 * Reads a statement before it is prepared: its type (a StatementTypes constant), the number of
 * parameter markers, whether it is a "{? = call F(...)}" escape, and the text to send to the
 * server. Call escapes lose their braces: "{call S.P(?,?)}" gives "call S.P(?,?)" and
 * "{ ? = call S.F(?) }" gives "? = call S.F(?)"; any other statement is sent as given, trimmed.
 * Call statements are checked against their grammar; a malformed one gives a ParseException
 * naming the token found and the tokens expected. Of any other statement only the first keyword
 * is looked at.
 */
public class CacheSqlPreParser implements CacheSqlPreParserConstants {

    /** Kinds that may begin a call argument, as reported when none is found. */
    private static final int[] ARGUMENT_START = {QMARK, ID, STRING_LITERAL, INTEGER_LITERAL};

    private final String mText;
    private CacheSqlPreParserTokenManager mTokenSource;
    /** The last token consumed; its next is the lookahead. */
    private Token mToken;
    private int mStatementType = StatementTypes.UNKNOWN;
    private int mParameterCount = 0;
    private boolean mReturnValue = false;
    private String mSql;

    public CacheSqlPreParser(String sql) {
        mText = sql;
    }

    /**
     * Reads the statement.
     * @throws ParseException if a call statement is malformed
     */
    public void parse() throws ParseException {
        mTokenSource = new CacheSqlPreParserTokenManager(mText);
        mToken = Token.newToken(EOF);
        mToken.kind = EOF;
        mStatementType = StatementTypes.UNKNOWN;
        mParameterCount = 0;
        mReturnValue = false;
        mSql = mText.trim();
        switch (next().kind) {
        case LBRACE:     callEscape(); break;
        case TT_CALL:    call(EOS); mStatementType = StatementTypes.CALL; break;
        case TT_SELECT:  mStatementType = StatementTypes.SELECT; break;
        case TT_UPDATE:  mStatementType = StatementTypes.UPDATE; break;
        case TT_DELETE:  mStatementType = StatementTypes.DELETE; break;
        case TT_INSERT:  mStatementType = StatementTypes.INSERT; break;
        case ALTER:
        case DROP:       mStatementType = StatementTypes.DDL_ALTER_DROP; break;
        case CREATE:
        case GRANT:
        case REVOKE:     mStatementType = StatementTypes.DDL_OTHER; break;
        case SET:        mStatementType = setOption(); break;
        default:         break;
        }
        while (next().kind != EOS && next().kind != EOF)
            consume();
    }

    /** Returns the statement type, a StatementTypes constant. */
    public int getStatementType() {
        return mStatementType;
    }

    /** Returns the number of ? markers, the return value marker included. */
    public int getParameterCount() {
        return mParameterCount;
    }

    /** Returns true for the "{? = call F(...)}" form. */
    public boolean hasReturnValue() {
        return mReturnValue;
    }

    /** Returns the text to send to the server. */
    public String getSql() {
        return mSql;
    }

    /** "{" ["?" "="] call "}", then the end of the text. */
    private void callEscape() throws ParseException {
        consume();
        int begin = next().beginColumn;
        if (next().kind == QMARK) {
            consume();
            expect(EQ);
            mReturnValue = true;
        } else if (next().kind != TT_CALL) {
            throw error(new int[] {QMARK, TT_CALL});
        }
        call(RBRACE);
        int end = mToken.endColumn;
        expect(RBRACE);
        if (next().kind != EOS)
            throw error(new int[] {EOS});
        mStatementType = mReturnValue ? StatementTypes.CALLWITHRESULT : StatementTypes.CALL;
        mSql = mText.substring(begin, end + 1);
    }

    /** CALL name ["(" [argument ("," argument)*] ")"], followed by the kind end. */
    private void call(int end) throws ParseException {
        expect(TT_CALL);
        do {
            expect(new int[] {ID, DOUBLE_QUOTE_STRING_LITERAL});
        } while (accept(DOT));
        if (accept(LPAREN)) {
            if (!accept(RPAREN)) {
                do {
                    argument();
                } while (accept(COMMA));
                expect(new int[] {COMMA, RPAREN});
            }
            if (next().kind != end)
                throw error(new int[] {end});
        } else if (next().kind != end) {
            throw error(new int[] {DOT, LPAREN, end});
        }
    }

    /** One or more tokens up to a "," or ")" outside parentheses and braces. */
    private void argument() throws ParseException {
        int kind = next().kind;
        if (kind == COMMA || kind == RPAREN || kind == RBRACE || kind == EOS)
            throw error(ARGUMENT_START);
        int depth = 0;
        while (kind != EOS && (depth > 0 || (kind != COMMA && kind != RPAREN && kind != RBRACE))) {
            if (kind == LPAREN || kind == LBRACE)
                depth++;
            else if (kind == RPAREN || kind == RBRACE)
                depth--;
            consume();
            kind = next().kind;
        }
        if (depth > 0)
            throw error(new int[] {RPAREN});
    }

    /** SET OPTION name = value, with no comma; anything else after SET is UNKNOWN. */
    private int setOption() {
        consume();
        if (!accept(OPTION) || !accept(ID) || !accept(EQ) || next().kind == EOS)
            return StatementTypes.UNKNOWN;
        while (next().kind != EOS) {
            if (next().kind == COMMA)
                return StatementTypes.UNKNOWN;
            consume();
        }
        return StatementTypes.SET_OPTION_SINGLE;
    }

    /** Returns the lookahead token, reading it if needed; markers are counted as they are read. */
    private Token next() {
        if (mToken.next == null) {
            mToken.next = mTokenSource.getNextToken();
            if (mToken.next.kind == QMARK)
                mParameterCount++;
        }
        return mToken.next;
    }

    private void consume() {
        mToken = next();
    }

    private boolean accept(int kind) {
        if (next().kind != kind)
            return false;
        consume();
        return true;
    }

    private void expect(int kind) throws ParseException {
        expect(new int[] {kind});
    }

    /** Consumes the lookahead if it is of one of kinds, else throws. */
    private void expect(int[] kinds) throws ParseException {
        for (int i = 0; i < kinds.length; i++) {
            if (next().kind == kinds[i]) {
                consume();
                return;
            }
        }
        throw error(kinds);
    }

    /** An error at the lookahead token, which should have been one of kinds. */
    private ParseException error(int[] kinds) {
        next();
        int[][] expected = new int[kinds.length][];
        for (int i = 0; i < kinds.length; i++)
            expected[i] = new int[] {kinds[i]};
        return new ParseException(mToken, expected, tokenImage);
    }
}
