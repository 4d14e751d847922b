package com.selberix.objects;

/**
 * An error the server reported, with the server's code.
 */
public class CacheServerException extends CacheException {

    public CacheServerException(String message, int code) {
        super(message, code, null);
    }

    public CacheServerException(Throwable cause, String message) {
        super(message, cause instanceof java.sql.SQLException ? ((java.sql.SQLException) cause).getErrorCode() : 0, cause);
    }
}
