package com.selberix.classes;

import com.selberix.cache.CacheObject;

/**
 * The Java class bound to the server's lists of data types.
 */
public class ListOfDataTypes extends SysListOfDataTypes {

    public ListOfDataTypes(CacheObject internal) {
        super(internal);
    }
}
