package com.selberix.jdbc.preparser;

import com.selberix.jdbc.ListUtil;

/**
 * Columns are character offsets into buffer, and endColumn is inclusive; images are substrings of
 * that buffer.
 */
public class Token {
    private static final int POOL_SIZE = 32;
    private static boolean expandable = false;

    /** The kind of this Token.*/
    public  int kind;
    
    /** What underlying input stream buffer this Token's image came from.*/
    protected String buffer;
    
    private int bufLen;

    /** The line number of the first character of this Token.*/
    public int beginLine;
    
    /** The column number of the first character of this Token.*/
    public int beginColumn;
    
    /** The line number of the last character of this Token.*/
    public int endLine;
    
    /** The column number of the last character of this Token.*/
    public int endColumn;
    
    /** The string image of the token.*/
    public String image;
    
    /** A reference to the next token from the input stream.
     * Reset to null, as the image is, when the token is taken from the pool.
     */
    public Token next;
    
    /** Special tokens that occur prior to this token.*/
    public  Token specialToken;

    public Token() {
    	// Binds to the token manager's current input buffer, which must already be set.
    	buffer = CacheSqlPreParserTokenManager.input_stream.buffer;
    	bufLen = buffer.length();
    }
    
    public Token(String input) {
        this.buffer = input;
        bufLen = buffer.length();
    }
    
    /**
     * Returns the image.
     */
    @Override
    public String toString()
    {
         if(image == null)
         {
             // A start offset past the buffer marks the end-of-statement token; the image is
             // cached after the first call.
             if(beginColumn >= bufLen)
                 image = "<EOS>";
             else
                 image = buffer.substring(beginColumn, endColumn+1);
         }
    	return image;    	        
    }
    
    public String toCanonizedFloatingPointString() {
    	return ListUtil.canonizeFloatingPointString(buffer.substring(beginColumn, endColumn+1));
    }
    
    public String toStringUnQuoted()
    {
    	// Quoted tokens lose their first and last characters, so 'ab' gives ab.
    	char firstChar = buffer.charAt(beginColumn);
    	if(firstChar != '\'' && firstChar != '\"')
    		return buffer.substring(beginColumn, endColumn+1); 
    	else
    		return buffer.substring(beginColumn+1, endColumn); // return unquoted string
    }
    
    /**
     * Returns a pooled Token object bound to the current input buffer.
     */
    public static final Token newToken(int ofKind)
    {
    	Token tok;
    	switch(ofKind)
    	{
    	// ofKind is not stored here; the caller sets kind.
    	default :
         tok = getToken();
         tok.buffer = CacheSqlPreParserTokenManager.input_stream.buffer;
         tok.bufLen = tok.buffer.length();
         
    		return tok;
    	}
    }
   
    public static final Token newToken(int ofKind, String input)
    {
        Token tok;
        switch(ofKind)
        {
        default :
         tok = getToken();
         tok.buffer = input;
         tok.bufLen = tok.buffer.length();
         return tok;
        }
    }

    public void prepend(Token tok)
    {
      beginColumn = tok.beginColumn;
    }

    public static void setExpandable(boolean expandable) {
        Token.expandable = expandable;
    }
    
	
	
	
	
	// Tokens are reused from a pool; when not expandable, the pool wraps around
	private static  Token getToken() {
        // The non-expandable pool holds 32 tokens and wraps, so the 33rd request returns the first
        // object again and overwrites it.
        if (tBuffer == null) {
                    tBuffer = new Token[POOL_SIZE];
                    for (int i = 0; i < tBuffer.length; i++) {
                        tBuffer[i] = new Token();
                    }
                    counter = 0;
                }
                
                if (expandable) {
                    if (counter >= tBuffer.length) {
                        resizePool();
                    }
                    // Slots added by resizePool start null and are filled on demand.
                    if (tBuffer[counter] == null) {
                        tBuffer[counter] = new Token();
                    }
                } else if (counter >= tBuffer.length) {
                    counter = 0;
                }
                
                // A reused token may still link to an older token and hold its image.
                tBuffer[counter].next = null;
                tBuffer[counter].image = null;
                return tBuffer[counter++];
	}
    
    private static void resizePool() {
        Token[] newPool = new Token[tBuffer.length * 2];
        System.arraycopy(tBuffer, 0, newPool, 0, tBuffer.length);
        tBuffer = newPool;
    }

	
	
	private static int counter = 0;
	private static Token[] tBuffer = null;
}
