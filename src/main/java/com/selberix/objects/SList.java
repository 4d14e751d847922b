package com.selberix.objects;

import com.selberix.jdbc.SysListProxy;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list the server returned, as a java.util.List of its items; a nested list is an SList too.
 */
public class SList extends ArrayList {

    public SList(Object list) throws SQLException {
        while (list != null && !SysListProxy.atEnd(list)) {
            Object item = SysListProxy.getWrappedItem(list);
            boolean nested = item != null && !(item instanceof String || item instanceof Number || item instanceof byte[]);
            add(nested ? new SList(item) : item);
        }
    }
}
