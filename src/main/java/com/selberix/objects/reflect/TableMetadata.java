package com.selberix.objects.reflect;

/**
 * The SQL table of a class.
 */
public interface TableMetadata {
    String getName();
    SQLColumn[] getColumns();
}
