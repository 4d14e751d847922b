package com.selberix.objects;

/**
 * A class that the server does not know, or whose metadata can not be read.
 */
public class InvalidClassException extends CacheException {

    public InvalidClassException(String className, String message) {
        super(message);
    }

    public InvalidClassException(Database db, String className, String message, int code, Throwable cause) {
        super(message, code, cause);
    }
}
