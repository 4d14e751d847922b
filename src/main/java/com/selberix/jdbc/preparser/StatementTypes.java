/*
 * Declares integer codes for statement kinds, plus a small holder pairing a one-character type tag
 * with an untyped value.
 */
package com.selberix.jdbc.preparser;

public interface StatementTypes {
	
	/**
	 * Codes run from 0 to 14 with no gaps or repeats.
	 */
	public static final int UNKNOWN = 0;
	public static final int SELECT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;
	public static final int INSERT = 4;
	public static final int CALL = 5;
	public static final int CALLWITHRESULT = 6;	
	public static final int SET_OPTION_SINGLE = 7;
	public static final int SET_OPTION_MULTIPLE = 8;
	public static final int DDL_ALTER_DROP = 9;
	public static final int DDL_OTHER = 10;
	public static final int SYNC_COMMIT = 11;
	public static final int ASYNC_COMMIT = 12;
	public static final int STREAMS_OFF = 13;
	public static final int STREAMS_ON = 14;

	
	/**
	 * Both fields are public and can be reassigned after construction.
	 */
	public static class Parameter 
	{
		public char type;
		public Object value;

		public Parameter(char type, Object value) {this.type = type; this.value = value;}
	};
}
