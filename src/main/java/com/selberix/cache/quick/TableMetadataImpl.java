package com.selberix.cache.quick;

import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;

/**
 * A table and its columns, in their order.
 */
class TableMetadataImpl implements TableMetadata {

    private final String mName;
    private final SQLColumn[] mColumns;

    TableMetadataImpl(String name, SQLColumn[] columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public SQLColumn[] getColumns() {
        return mColumns;
    }

    /** The column of that name, null when there is none. */
    SQLColumn getColumn(String name) {
        for (int i = 0; i < mColumns.length; i++)
            if (mColumns[i].getName().equals(name))
                return mColumns[i];
        return null;
    }
}
