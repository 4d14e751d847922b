package com.selberix.cache.jdbcutil;

/**
 * Maps class names to SQL table names and back. The last dot separates the table from its
 * schema; the dots of the package become underscores in the schema, so "%XSQL.DSI.JPAQuery"
 * is the table "%XSQL_DSI.JPAQuery".
 */
public class ParseUtils {

    public static String className2tableName(String className) {
        int dot = className.lastIndexOf('.');
        if (dot < 0)
            return className;
        return className.substring(0, dot).replace('.', '_') + className.substring(dot);
    }

    /**
     * The schema's underscores become dots again; the table part stays as it is, so a child
     * table "S.T_field" gives the name "S.T_field".
     */
    public static String tableName2className(String tableName) {
        int dot = tableName.indexOf('.');
        if (dot < 0)
            return tableName;
        return tableName.substring(0, dot).replace('_', '.') + tableName.substring(dot);
    }
}
