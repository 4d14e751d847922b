package com.selberix.jdbc.preparser;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseException extends Exception {

  /**
   * Creates an exception with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true to indicate that
   * this constructor was used to create this object.
   * This constructor calls its super class with the empty string;
   * the message is built by "getMessage".
   */
  public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
  {
    // The message is built later in getMessage, so currentToken, currentToken.next and
    // expectedTokenSequences must be non-null before getMessage is called.
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
  }

  /**
   * Constructing the exception in this manner makes the exception
   * behave in the normal way - i.e., as documented in the class
   * "Throwable".  The fields "currentToken", "expectedTokenSequences",
   * and "tokenImage" do not contain relevant information.
   */

  public ParseException() {
    super();
    specialConstructor = false;
  }

  /**
   * Constructor with message.
   */
  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method (see below).
   */
  protected boolean specialConstructor;

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followng this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * Token images used to describe the expected tokens.
   */
  public String[] tokenImage;

  /**
   * This method has the standard behavior when this object has been
   * created using the standard constructors.  Otherwise, it uses
   * "currentToken" and "expectedTokenSequences" to generate a
   * parse error message and returns it.
   */
  @Override
public String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }
    // Each expected sequence goes on its own line; a trailing "..." marks a sequence whose last
    // kind is not 0 (EOF), meaning more tokens could follow.
    String expected = "";
    int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
      }
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
    }
    String retval = "Encountered \"";
    Token tok = currentToken.next;
    // Echoes at most as many tokens as the longest expected sequence, and stops early at the EOF
    // token.
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      // A token whose image is the single character 65535, the EOS kind, is reported as End of
      // String instead of a raw character.
      String image = String.valueOf((char) 65535).equals(tok.image) ? "End of String" : tok.image;
      retval += (add_escapes(image));
      tok = tok.next; 
    }
    retval += "\"";
    // A beginLine of 0 or less means lines were not counted, so the column is reported as a plain
    // position.
    if (currentToken.next.beginLine > 0) {
        retval += " at line " + currentToken.next.beginLine + ", column ";
    } else {
        retval += " at position ";
    }    
    retval += (currentToken.next.beginColumn);
    retval += "." + eol;
    // the expected tokens are listed only when there are few of them
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
      retval += expected;
    } else if (expectedTokenSequences.length < 5) {
      retval += "Was expecting one of:" + eol + "    ";
      retval += expected;
    }
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");
 
  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String add_escapes(String str) {
      // Null input yields an empty string, and NUL characters are dropped.
      StringBuffer retval = new StringBuffer();
      if (str != null) {
          char ch;
          for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i))
            {
               case 0 :
                  continue;
               case '\b':
                  retval.append("\\b");
                  continue;
               case '\t':
                  retval.append("\\t");
                  continue;
               case '\n':
                  retval.append("\\n");
                  continue;
               case '\f':
                  retval.append("\\f");
                  continue;
               case '\r':
                  retval.append("\\r");
                  continue;
               case '\"':
                  retval.append("\\\"");
                  continue;
               case '\'':
                  retval.append("\\\'");
                  continue;
               case '\\':
                  retval.append("\\\\");
                  continue;
               default:
                  // Characters outside printable ASCII become a four-digit hex escape: 0xE9 gives
                  // "0000e9", trimmed to its last four digits, 00e9.
                  if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                     String s = "0000" + Integer.toString(ch, 16);
                     retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                  } else {
                     retval.append(ch);
                  }
                  continue;
            }
          }
      } 
      return retval.toString();
   }

}
