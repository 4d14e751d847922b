package com.selberix.cache.jdbcutil;

/**
 * Marks the adapters through which a binding loads and stores objects.
 */
public interface GeneralDBAdapter {
}
