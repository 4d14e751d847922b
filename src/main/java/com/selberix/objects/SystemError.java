package com.selberix.objects;

/**
 * Broken internal state: data that the client cannot interpret or a binding that cannot be made.
 */
public class SystemError extends CacheException {

    public SystemError(String message) {
        super(message);
    }

    public SystemError(Throwable cause, String message) {
        super(cause, message);
    }
}
