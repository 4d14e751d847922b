package com.selberix.objects;

import java.io.PrintStream;

/**
 * Debug output of the binding. The system property com.selberix.debug turns on the debug
 * messages, com.selberix.debugCache the trace of the property cache.
 */
public class Logger {

    public static PrintStream out = System.out;

    private static final boolean DEBUG = Boolean.getBoolean("com.selberix.debug");
    private static final boolean DEBUG_CACHE = Boolean.getBoolean("com.selberix.debugCache");

    public static boolean debugOn() {
        return DEBUG;
    }

    public static boolean getDebugCache() {
        return DEBUG_CACHE;
    }
}
