package com.selberix.objects;

import java.io.PrintStream;

/**
 * Base of the exceptions the object binding throws. It carries the server's error code, 0 when
 * the error did not come from the server.
 */
public class CacheException extends Exception {

    private final int mCode;

    public CacheException(String message) {
        this(message, 0, null);
    }

    public CacheException(Throwable cause, String message) {
        this(message, 0, cause);
    }

    public CacheException(String message, int code, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Prints this trace and, below it, the trace of every cause in the chain.
     */
    public void printFullTrace(PrintStream out) {
        for (Throwable t = this; t != null; t = t.getCause()) {
            if (t != this)
                out.print("Caused by: ");
            t.printStackTrace(out);
        }
    }
}
