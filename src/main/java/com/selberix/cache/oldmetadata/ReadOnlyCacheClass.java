/*
 * Describes a class read through a JDBC adapter for use in read-only mode. Fields are found by
 * scanning this class's loaded properties and then each superclass in turn. Table, schema and
 * package names are derived from the class name by string splitting, and the Java package is
 * fetched once and cached. Method queries fail with CacheException, while several other metadata
 * queries throw UnsupportedOperationException.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheForeignKeyInfo;
import com.selberix.objects.reflect.CacheIndexInfo;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.SQLColumn;

import java.util.Iterator;

/**
 * Description of an Cache class.
 */

public class ReadOnlyCacheClass extends JDBCCacheClass
{

    /**
     * Cached result of the superclass's getJavaPackage; null means not fetched yet or the
     * superclass returned null, in which case it is asked again on the next call.
     */
    private String mJavaPackage = null;

    /**
     * Normal constructor.
     * @param name The class's name.
     * @param adapter The adapter that this class uses to access the Cache'.
     */
    public ReadOnlyCacheClass( String name, JDBCAdapter adapter, SysDatabase db )
    {
        super( name, adapter, db );
    }


    public void close() {
        /*
         * this class does not store any info into the cache, so this is
         * noop
         */
    }

    /**
     * Reports no modifiers for every class of this kind.
     */
    public int getModifiers() 
    {
        return 0;
    }


    public boolean isDatatype()
    {
        throw new UnsupportedOperationException("Method isDatatype() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    public boolean isAbstract()
    {
        throw new UnsupportedOperationException("Method isAbstract() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }
    
    public CacheField[] getDeclaredFields()
        throws CacheException
    {
        throw new UnsupportedOperationException("Method getDeclaredFields() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    /**
     * All method lookups in this class throw CacheException, so callers must be ready to catch it
     * when no methods are available.
     */
    public CacheMethod[] getMethods()
        throws CacheException
    {
        throw new CacheException("Methods are not supported in Read Only mode");
    }


    public CacheMethod getMethod( String sig )
        throws CacheException
    {
        throw new CacheException("Methods are not supported in Read Only mode.");
    }


    /**
     * Searches this class's own properties first by exact, case-sensitive name, then asks each
     * superclass in declaration order, which searches its own supers the same way. The first match
     * wins and null means no class in the chain has the field.
     */
    public CacheField getField( String name )
        throws CacheException
    {
        // Makes sure mProperties is loaded before it is walked below.
        checkProperties();
        Iterator ifields = new FieldIterator( this.getDatabase(), mProperties );
        while( ifields.hasNext() ) {
            CacheField field = (CacheField) ifields.next();
            String fname = field.getName();
            if ( name.equals(fname) )
                return field;
        }
        // Not found; check superclasses
        CacheClass sups[] = getCacheSuperclasses();
        // The recursive call means a field declared on a grandparent is found through the parent.
        for ( int i=0; i<sups.length; i++ ) {
            CacheField superField = sups[i].getField(name);
            if ( superField != null )
                return superField;
        }        
        return null; /* isn't found */
    }

    
    /**
     * Lists only the names in this class's own mProperties; unlike getField it does not go through
     * superclasses.
     */
    public Iterator getFieldNames()
        throws CacheException
    {
        checkProperties();
        return new FieldNameIterator( mProperties, this.getDatabase() );
    }
    
    
    public Iterator getMethodSignatures()
        throws CacheException
    {
        throw new CacheException("Methods are not supported in Read Only mode.");
    }

    /**
     * Returns the name of the cached table or view for this class.
     */
    public String getFullSQLTableName() 
    {
        // The full name is taken from the class name through ParseUtils and may contain a schema
        // part before the last dot.
        return ParseUtils.className2tableName( getName() );
    }

    /**
     * Returns the name of the cached table or view for this class.
     */
    public String getSQLTableName() 
    {
        // Keeps only the text after the last dot, so S.T gives T. A dot at position 0 is not
        // treated as a schema separator and the whole name is kept.
        String name = getFullSQLTableName();
        int dot = name.lastIndexOf('.');
        if ( dot > 0 ) {
            // Remove the schema name portion
            return name.substring(dot+1);
        }
        return name;
    }
    
    public String getIdPlaceholder()
    {
        throw new UnsupportedOperationException("Method getIdPlaceholder() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    public SQLColumn[] getSQLColumns()
        throws CacheException
    {
        throw new UnsupportedOperationException("Method getSQLColumns() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }


    public String getJavaImplements()
    {
        throw new UnsupportedOperationException("Method getJavaImplements() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    public String getPackageName()
    {
        // Takes everything before the last dot: a.b.C gives a.b, and a name with no dot gives the
        // empty string.
        String name = getName();
        int dot = name.lastIndexOf('.');
        if ( dot >= 0 ) 
            return name.substring(0, dot);
        else 
            return "";
    }
    
    
    public String getJavaPackage()
        throws CacheException
    {
        if( mJavaPackage == null ) {
            mJavaPackage = super.getJavaPackage();
        }
        
        return mJavaPackage;
    }


    /**
     * Loads this class's properties, then every superclass through loadSupers, and finally caches
     * the Java package.
     */
    public void loadAll() throws CacheException
    {
        checkProperties();
        loadSupers();
        if( mJavaPackage == null ) {
            mJavaPackage = super.getJavaPackage();
        }
        
    }
    
    /**
     * Each superclass is cast to ReadOnlyCacheClass and fully loaded, so loading recurses up the
     * whole chain; a superclass of any other class type makes the cast fail.
     */
    protected void loadSupers()
        throws CacheException
    {
        CacheClass[] sups = getCacheSuperclasses();
        for ( int i=0; i<sups.length; i++ ) 
            ((ReadOnlyCacheClass)sups[i]).loadAll();
    }


    /**
     * Passes straight through to the superclass, which decides what changing the adapter means.
     */
    public void setAdapter(JDBCAdapter adapter)
    {
        super.setAdapter(adapter);
    }
    
    public CacheField getParentField() throws CacheException
    {
        throw new UnsupportedOperationException("Method getParentField() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    public String getJavaInterfaceName() throws CacheException
    {
        throw new UnsupportedOperationException("Method getJavaInterfaceName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    public String getJavaPojoName() throws CacheException
    {
        throw new UnsupportedOperationException("Method getJavaPojoName() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }

    
    public CacheIndexInfo[] getIndexInfo() throws CacheException
    {
        throw new UnsupportedOperationException("Method getIndexInfo() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }
    
    public CacheForeignKeyInfo[] getForeignKeyInfo() throws CacheException
    {
        throw new UnsupportedOperationException("Method getForeignKeyInfo() is not implemented in class com.selberix.cache.oldmetadata.ReadOnlyCacheClass");
    }
    

}
