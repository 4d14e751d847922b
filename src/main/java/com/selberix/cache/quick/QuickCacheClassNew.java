/*
 * Builds the field list of a class of the light binding from its property definitions and its
 * table's columns, then answers field, name and table lookups from that list. setSQLTableMetadata
 * has to run before init or initChild, because each field takes its get and set positions from the
 * table when it is made, and the default table has no columns. init fills an owner's class, while
 * initChild fills a class made with the owner constructor for a child table. getColumnsSQL fixes
 * the column order that the SQL adapter relies on when it loads and stores rows.
 */
package com.selberix.cache.quick;

import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.cache.jdbcutil.SQLReservedWords;
import com.selberix.cache.oldmetadata.JDBCCacheClass;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheModifier;
import com.selberix.objects.reflect.SQLColumn;
import com.selberix.objects.reflect.TableMetadata;
import com.selberix.objects.reflect.TypeModifierHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class metadata of the light binding: a field for each property definition of the class
 * (QuickCacheField, FieldForEmeddedObj for an embedded serial property, ChildTableField for a
 * collection kept in a child table or a one-to-many relationship) and a ColumnOnlyField for each
 * column of its table that no property holds. A field's get position is its column's number,
 * its set position that number less one; child-table fields come after the columns.
 */
public class QuickCacheClassNew extends JDBCCacheClass implements TableBasedClass {

    /**
     * The database used to find the adapter and property definitions, and to drop the class from
     * the class map on close.
     */
    protected final QuickDatabase mDB;
    /**
     * Until setSQLTableMetadata runs, this is an empty table with no name, so getFullSQLTableName
     * falls back to the name derived from the class name.
     */
    private TableMetadata mTable = new TableMetadataImpl(null, new SQLColumn[0]);
    private int mClassModifiers;
    /**
     * Property fields in definition order, then the column-only fields; every entry is a
     * ColumnBasedField, which the lookups below cast to.
     */
    private final List mFields = new ArrayList();
    /** The class of each child-table collection, by field name. */
    private final Map mChildClasses = new HashMap();

    /**
     * Registers itself with db, so lookups by this class's name find it from then on.
     */
    QuickCacheClassNew(String name, LightDatabase db) {
        super(name, db.getAdapter(), db);
        mDB = db;
        db.registerClass(this);
    }

    /** A class that belongs to owner, such as the class of a child table. */
    public QuickCacheClassNew(QuickCacheClassNew owner) {
        // Takes the owner's name and database but does not register, so it does not take the
        // owner's place among the database's classes.
        super(owner.getName(), owner.mDB.getAdapter(), owner.mDB);
        mDB = owner.mDB;
    }

    void setSQLTableMetadata(TableMetadata table) {
        mTable = table;
    }

    void addClassModifier(int modifier) {
        mClassModifiers |= modifier;
    }

    public int getModifiers() {
        return mClassModifiers;
    }

    SQLColumn getSQLColumn(String name) {
        // A null or empty name gives null without a lookup, so a property with no SQL field name
        // gets no column.
        return name == null || name.length() == 0 ? null : ((TableMetadataImpl) mTable).getColumn(name);
    }

    ChidTableClass getChildTableClass(String fieldName) {
        return (ChidTableClass) mChildClasses.get(fieldName);
    }

    void init(LightDatabase db) throws CacheException {
        // held gathers the column names that property fields cover; those columns get no
        // column-only field.
        Set held = new HashSet();
        // Child-table fields have no column, so their set positions continue after the column
        // count: with 4 columns the first gets 4 and the next 5.
        int nextSetIndex = mTable.getColumns().length;
        for (Iterator it = db.getPropertyDefs(getName()).iterator(); it.hasNext();) {
            JavaPropDef p = (JavaPropDef) it.next();
            QuickCacheField f;
            String kind = p.getCollection();
            // A named collection or a to-many cardinality becomes a child-table field, but only a
            // named collection gets a child table class and a table name here.
            if (kind.length() > 0 || "many".equals(p.getCardinality()) || "children".equals(p.getCardinality())) {
                f = new ChildTableField(this, p, nextSetIndex++);
                if (kind.length() > 0) {
                    // The child table is named after the owner's table and the property, so
                    // Sample.Person and Tags give Sample.Person_Tags; the adapter takes the
                    // element column's name from after the last underscore.
                    String table = getFullSQLTableName() + "_" + p.getName();
                    mChildClasses.put(p.getName(), new ChidTableClass(db, this, db.getTableMetadata(getName(), table),
                                                                        kind.equals("list") ? TypeModifierHelper.LIST : TypeModifierHelper.ARRAY));
                    f.setChildTable(table);
                }
            } else if ("serial".equals(db.getClassType(p.getType()))) {
                FieldForEmeddedObj embedded = new FieldForEmeddedObj(this, p, false);
                for (Iterator subs = db.getPropertyDefs(p.getType()).iterator(); subs.hasNext();) {
                    JavaPropDef sub = (JavaPropDef) subs.next();
                    // Each sub-property's column name becomes the property name, an underscore and
                    // its own name (addr and City give addr_City) before its field is made, so
                    // that field finds that column.
                    sub.setSqlFieldName(p.getName() + "_" + sub.getName());
                    embedded.addChild(new QuickCacheField(this, sub, false));
                    held.add(sub.getSqlFieldName());
                }
                f = embedded;
            } else {
                f = new QuickCacheField(this, p, false);
            }
            mFields.add(f);
            held.add(p.getSqlFieldName());
        }
        SQLColumn[] columns = mTable.getColumns();
        // Each column that no property holds becomes a column-only field, marked read-only when
        // the column cannot be updated.
        for (int i = 0; i < columns.length; i++) {
            if (held.contains(columns[i].getName()))
                continue;
            ColumnOnlyField f = new ColumnOnlyField(mDB, columns[i], 1);
            if (!columns[i].isUpdateable())
                f.addModifier(CacheModifier.READONLY);
            mFields.add(f);
        }
    }

    /** The fields of a child table: one per column, the parent column at get position 1. */
    void initChild(LightDatabase db) {
        SQLColumn[] columns = mTable.getColumns();
        for (int i = 0; i < columns.length; i++)
            mFields.add(new ColumnOnlyField(db, columns[i], 2));
    }

    /** Only a child table has a key column. */
    public int getKeyColumn() throws CacheException {
        return -1;
    }

    public List getAllFieldsAsList() {
        // The list itself is returned, so a caller that changes it changes this class's fields.
        return mFields;
    }

    // ------------------------------------------------------------------ table

    public String getFullSQLTableName() {
        return mTable.getName() != null ? mTable.getName() : ParseUtils.className2tableName(getName());
    }

    public String getFullSQLTableNameQuoted() {
        return SQLReservedWords.quote(getFullSQLTableName());
    }

    /**
     * Quoted column names in table order, joined by a comma and a space; QuickDBAdapter.store
     * splits on that separator to find a column by its number, so the two must change together.
     */
    public String getColumnsSQL() {
        SQLColumn[] columns = mTable.getColumns();
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < columns.length; i++)
            sql.append(i == 0 ? "" : ", ").append(SQLReservedWords.quote(columns[i].getName()));
        return sql.toString();
    }

    public Iterator getAllSettableFieldsIterator() {
        // Keeps fields with a set position of 0 or more; a property field with no column has -1
        // and is left out, as is any field whose position lookup throws.
        List settable = new ArrayList();
        for (Iterator it = mFields.iterator(); it.hasNext();) {
            ColumnBasedField f = (ColumnBasedField) it.next();
            try {
                if (f.getColumnIndexForSet() >= 0)
                    settable.add(f);
            } catch (CacheException e) {
                // a field without a set position is not settable
            }
        }
        return settable.iterator();
    }

    // ------------------------------------------------------------------ fields

    public ColumnBasedField getColumnBasedField(String name) throws CacheException {
        // Returns the first field with that name, or null, not an exception, when none matches.
        for (Iterator it = mFields.iterator(); it.hasNext();) {
            ColumnBasedField f = (ColumnBasedField) it.next();
            if (f.getName().equals(name))
                return f;
        }
        return null;
    }

    public CacheField getField(String name) throws CacheException {
        return getColumnBasedField(name);
    }

    public ColumnBasedField getIdField() {
        // Only column-only fields are checked, so the id column is found only when no property
        // holds it; null when there is none.
        for (Iterator it = mFields.iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof ColumnOnlyField && "id".equals(((SQLColumnImpl) ((ColumnOnlyField) f).getSQLColumn()).getRole()))
                return (ColumnBasedField) f;
        }
        return null;
    }

    public Iterator getFieldNames() {
        List names = new ArrayList();
        // Names come in field-list order: properties first, then the leftover columns.
        for (Iterator it = mFields.iterator(); it.hasNext();)
            names.add(((CacheField) it.next()).getName());
        return names.iterator();
    }

    public Iterator getMethodSignatures() throws CacheException {
        throw new CacheException("Methods are not supported in Light implementation.");
    }

    public CacheMethod[] getMethods() throws CacheException {
        throw new CacheException("Methods are not supported in Light implementation.");
    }

    public CacheMethod getMethod(String sig) throws CacheException {
        throw new CacheException("Methods are not supported in Light implementation.");
    }

    public void close() {
        // Drops the class from the database's map, so the next lookup by this name builds it anew.
        mDB.removeClassFromMap(getName());
    }
}
