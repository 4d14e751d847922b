package com.selberix.objects;

/**
 * A class that the server does not know, or whose metadata can not be read.
 */
public class InvalidClassException extends CacheException {

    private final String mClassName;

    public InvalidClassException(String className, String message) {
        super(message);
        mClassName = className;
    }

    public InvalidClassException(Database db, String className, String message, int code, Throwable cause) {
        super(message, code, cause);
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }
}
