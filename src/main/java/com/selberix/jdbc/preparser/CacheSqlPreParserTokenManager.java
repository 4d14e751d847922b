package com.selberix.jdbc.preparser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits a statement text into Tokens for CacheSqlPreParser.
 * Whitespace and comments (from -- to the end of the line, and between slash-star and star-slash)
 * are skipped. Lines are not counted: beginLine is 0 and the columns are character offsets into
 * the text, endColumn inclusive. After the last token comes an EOS token at the text length, then
 * EOF tokens. Only the kinds the parser looks at are told apart; any other single character is
 * ALLOWED_SPECIAL.
 */
public class CacheSqlPreParserTokenManager implements CacheSqlPreParserConstants {

    /** The text being read; Token takes its buffer from here. */
    public static Input input_stream;

    /** Holds the whole statement text. */
    public static class Input {
        public String buffer;

        public Input(String buffer) { this.buffer = buffer; }
    }

    /** Keywords, looked up by their upper case text. */
    private static final Map KEYWORDS = new HashMap();
    static {
        int[] kinds = {SET, TT_CALL, DROP, ALTER, GRANT, TT_SELECT, TT_UPDATE, TT_DELETE,
                       TT_INSERT, OPTION, CREATE, REVOKE};
        for (int i = 0; i < kinds.length; i++) {
            String image = tokenImage[kinds[i]];
            KEYWORDS.put(image.substring(1, image.length() - 1), Integer.valueOf(kinds[i]));
        }
    }

    private static final String PUNCTUATION = "=,.(){}?";
    private static final int[] PUNCTUATION_KINDS = {EQ, COMMA, DOT, LPAREN, RPAREN, LBRACE, RBRACE, QMARK};

    private final String mText;
    private int mPos = 0;
    private boolean mEosDone = false;

    /**
     * Starts reading text; this also makes text the buffer of the Tokens made from now on.
     */
    public CacheSqlPreParserTokenManager(String text) {
        mText = text;
        input_stream = new Input(text);
    }

    /** Returns the next token of the text. */
    public Token getNextToken() {
        skipBlanks();
        int len = mText.length();
        if (mPos >= len) {
            if (mEosDone)
                return makeToken(EOF, len, len, "");
            mEosDone = true;
            return makeToken(EOS, len, len, String.valueOf((char) 65535));
        }
        int start = mPos;
        char c = mText.charAt(mPos);
        int kind;
        if (c == '\'') {
            kind = quoted(c) ? STRING_LITERAL : BAD_SINGLE_QOUTE_STRING_LITERAL;
        } else if (c == '"') {
            kind = quoted(c) ? DOUBLE_QUOTE_STRING_LITERAL : BAD_DOUBLE_QUOTE_STRING_LITERAL;
        } else if (isDigit(c) || (c == '.' && isDigit(charAt(mPos + 1)))) {
            kind = number();
        } else if (Character.isLetter(c) || c == '_' || c == '%') {
            mPos++;
            while (isIdentifierPart(charAt(mPos))
                   || (charAt(mPos) == '.' && isIdentifierPart(charAt(mPos + 1))))
                mPos++;
            Integer keyword = (Integer) KEYWORDS.get(mText.substring(start, mPos).toUpperCase(Locale.ENGLISH));
            kind = keyword == null ? ID : keyword.intValue();
        } else {
            mPos++;
            int i = PUNCTUATION.indexOf(c);
            kind = i < 0 ? ALLOWED_SPECIAL : PUNCTUATION_KINDS[i];
        }
        return makeToken(kind, start, mPos - 1, mText.substring(start, mPos));
    }

    private Token makeToken(int kind, int begin, int end, String image) {
        Token t = Token.newToken(kind);
        t.kind = kind;
        t.beginLine = 0;
        t.endLine = 0;
        t.beginColumn = begin;
        t.endColumn = end;
        t.image = image;
        t.specialToken = null;
        return t;
    }

    private void skipBlanks() {
        while (mPos < mText.length()) {
            char c = mText.charAt(mPos);
            if (Character.isWhitespace(c)) {
                mPos++;
            } else if (c == '-' && charAt(mPos + 1) == '-') {
                while (mPos < mText.length() && mText.charAt(mPos) != '\n' && mText.charAt(mPos) != '\r')
                    mPos++;
            } else if (c == '/' && charAt(mPos + 1) == '*') {
                int end = mText.indexOf("*/", mPos + 2);
                mPos = end < 0 ? mText.length() : end + 2;
            } else {
                return;
            }
        }
    }

    /** Reads a literal in quotes q, a doubled q standing for one; false if it is not closed. */
    private boolean quoted(char q) {
        mPos++;
        while (mPos < mText.length()) {
            if (mText.charAt(mPos++) == q) {
                if (charAt(mPos) != q)
                    return true;
                mPos++;
            }
        }
        return false;
    }

    /** Reads digits [. digits] [E [+-] digits]. */
    private int number() {
        int kind = INTEGER_LITERAL;
        while (isDigit(charAt(mPos)))
            mPos++;
        if (charAt(mPos) == '.') {
            kind = DECIMAL_LITERAL;
            mPos++;
            while (isDigit(charAt(mPos)))
                mPos++;
        }
        char e = charAt(mPos);
        if (e == 'e' || e == 'E') {
            int sign = charAt(mPos + 1) == '+' || charAt(mPos + 1) == '-' ? 1 : 0;
            if (isDigit(charAt(mPos + 1 + sign))) {
                kind = DECIMAL_LITERAL;
                mPos += 1 + sign;
                while (isDigit(charAt(mPos)))
                    mPos++;
            }
        }
        return kind;
    }

    /** The character at i, or 0 past the end. */
    private char charAt(int i) {
        return i < mText.length() ? mText.charAt(i) : 0;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isIdentifierPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '%';
    }
}
