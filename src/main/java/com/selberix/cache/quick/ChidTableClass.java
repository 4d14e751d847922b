/*
 * Builds class metadata for a child table holding collection elements. The constructor attaches
 * the table metadata to the owner class, adds modifier bit 16 and runs initChild. It then locates
 * the element_key column and records the collection type that isList and isArray test.
 */
package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;
import com.selberix.objects.reflect.TypeModifierHelper;

public class ChidTableClass extends QuickCacheClassNew {

    int mKeyColumn;
    private int mCollectionType;

    public ChidTableClass(LightDatabase db, QuickCacheClassNew owner, TableMetadata metadata, int collectionType) throws CacheException {
        super(owner);
        this.setSQLTableMetadata(metadata);
        this.addClassModifier(16);
        this.initChild(db);

        // Starting at -1 lets the check after the loop detect a table with no element_key column.
        mKeyColumn = -1;
        SQLColumn[] columns = metadata.getColumns();
        for (int i = 0; i < columns.length; i++) {
            if ("element_key".equals(columns[i].getName())) {
                // The column number is shifted down by two; for example an element_key column
                // numbered 4 gives key column 2. The loop stops at the first match.
                mKeyColumn = columns[i].getNumber() - 2;
                break;
            }
        }
        if (mKeyColumn < 0) {
            // A child table without element_key cannot be built, and the SystemError aborts
            // construction before mCollectionType is set.
            throw new SystemError("Key column is not found in child table " + metadata.getName());
        }
        mCollectionType = collectionType;
    }

    public boolean isList() {
        return TypeModifierHelper.isList(mCollectionType);
    }

    public boolean isArray() {
        return TypeModifierHelper.isArray(mCollectionType);
    }


    @Override
    public int getKeyColumn() throws CacheException {
        return mKeyColumn;
    }

}
