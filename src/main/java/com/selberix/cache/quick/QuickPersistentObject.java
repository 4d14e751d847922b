package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An object of the light binding that is a row of its class's table: the values by get
 * position, the positions set since it was loaded, and the collections kept in child tables.
 * Its reference is its ID, null until it is first stored.
 */
public class QuickPersistentObject extends QuickCacheObject {

    final TableBasedClass mClass;
    String mId;
    final Dataholder[] mRow;
    final Set mModified = new HashSet();
    /** Collections read or set, by their child-table field. */
    final Map mCollections = new HashMap();

    QuickPersistentObject(QuickDatabase db, TableBasedClass cls, String id, Object[] row) {
        super(db, cls.getName());
        mClass = cls;
        mId = id;
        mRow = new Dataholder[cls.getColumnsSQL().split(", ").length + 1];
        for (int i = 1; i < mRow.length; i++)
            mRow[i] = new Dataholder(Dataholder.WRAPPED, row == null ? null : row[i - 1]);
    }

    private int position(ColumnBasedField field) throws CacheException {
        int i = field.getColumnIndexForGet();
        if (i < 1 || i >= mRow.length)
            throw new CacheException("Field " + field.getName() + " has no column in " + mClassName);
        return i;
    }

    public Dataholder getProperty(ColumnBasedField field) throws CacheException {
        return mRow[position(field)];
    }

    /**
     * With modified the value is written by the next store; with checkReadOnly a read-only
     * field is refused.
     */
    public void setProperty(ColumnBasedField field, Dataholder value, boolean modified, boolean checkReadOnly)
        throws CacheException {
        if (checkReadOnly && field.isReadOnly())
            throw new CacheException("Field " + field.getName() + " of " + mClassName + " is read-only");
        int i = position(field);
        mRow[i] = value;
        if (modified)
            mModified.add(Integer.valueOf(i));
    }

    /** A property by its field's name. */
    public Dataholder getProperty(int ii, int jj, int lookupType, String name) throws CacheException {
        return getProperty(mClass.getColumnBasedField(name));
    }

    public void setProperty(int ii, int jj, int kk, int lookupType, String name, Dataholder value) throws CacheException {
        setProperty(mClass.getColumnBasedField(name), value, true, true);
    }

    /** The list or map of a child-table field, read from its table on first use. */
    Object getCollection(QuickCacheField field) throws CacheException {
        Object c = mCollections.get(field);
        if (c == null) {
            ChidTableClass child = ((QuickCacheClassNew) mClass).getChildTableClass(field.getName());
            int n = child.getAllFieldsAsList().size() - 1;
            DBAdapter adapter = mDB.getDBAdapter();
            c = child.isList()
                ? adapter.getListAsChildTable(mClass.getFullSQLTableName(), field.getChildTableName(), mId, 0, n,
                                                       child.getKeyColumn(), child.getKeyColumn() + 1)
                : adapter.getArrayAsChildTable(mClass.getFullSQLTableName(), field.getChildTableName(), mId, 0, n,
                                               child.getKeyColumn(), child.getKeyColumn() + 1);
            mCollections.put(field, c);
        }
        return c;
    }

    void setCollection(QuickCacheField field, Object collection) {
        mCollections.put(field, collection);
    }

    public Object getZRef() {
        return mId;
    }

    public CacheClass getCacheClass() {
        return mClass;
    }
}
