package com.selberix.objects;

/**
 * A method that the class does not have in the asked form.
 */
public class InvalidMethodException extends CacheException {

    public InvalidMethodException(Database db, String className, String methodName, String message) {
        super(message);
    }
}
