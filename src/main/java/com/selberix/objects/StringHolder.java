package com.selberix.objects;

/**
 * Holder for a String argument passed by reference: the call sends value and stores the
 * server's new value in it.
 */
public class StringHolder {

    public String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public void set(String value) {
        this.value = value;
    }
}
