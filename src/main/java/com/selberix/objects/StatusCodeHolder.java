package com.selberix.objects;

/**
 * Holder for a status argument passed by reference. The value is the status code, 0 for
 * success.
 */
public class StatusCodeHolder {

    public int value;

    public void set(int value) {
        this.value = value;
    }
}
