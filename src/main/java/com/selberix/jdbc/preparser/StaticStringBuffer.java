package com.selberix.jdbc.preparser;

/** Shared growable character buffer used to build strings
 * without intermediate allocations.
 */
public class StaticStringBuffer
{
	/** Current capacity of the buffer in characters */
	private static int BUF_LEN = 32768;
	/**
	 * State is static, so every caller shares one buffer; clear resets only the length.
	 */
	private static char[] buffer = new char[BUF_LEN];
	private static int curPos = 0;
	
	public static void append(String s)
	{ 
	  int len = s.length();
	  // The start offset is taken before inc, which advances curPos and may replace buffer.
	  int pos = curPos;
	  inc(len);
	  s.getChars(0, len, buffer, pos);
	}
	
	public static void append(char c)
	{
	  int pos = curPos;
	  inc(1);
	  buffer[pos] = c;
	}
		
	/** Appends the text of tok to internal buffer
	 */
	public static void append(Token tok)
	{
      int len = tok.endColumn - tok.beginColumn + 1;
      int pos = curPos;
      inc(len);
      tok.buffer.getChars(tok.beginColumn, tok.endColumn + 1, buffer, pos);
	}
		
	public static String getString()
	{
	   return new String(buffer, 0, curPos);
	}
	
	public static void clear()
	{
	   curPos = 0;
	}
	
	public static boolean isEmpty()
	{
	   return curPos == 0;
	}
	
	private static void inc(int len)
	{
	   // Capacity doubles until the new length fits: curPos 30000 plus len 5000 reaches 32768, so
	   // capacity becomes 65536.
	   if((curPos + len) >= BUF_LEN)
	   {
	      // reallocate buffer for even bigger size
		  int newLen = BUF_LEN*2;
		  while ((curPos + len) >= newLen) {
		      newLen *= 2;
		  }
		  char[] newBuffer = new char[newLen];
		  System.arraycopy(buffer, 0, newBuffer, 0, curPos);
		  buffer = newBuffer; 
   	      BUF_LEN = newLen;
	   }
	   
	   curPos += len;
	}
	
	

}
