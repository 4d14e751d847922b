/*
 * Builds class metadata for the light binding from server records. makeClass derives the table
 * name, reads its column records into a TableMetadataImpl and hands that to a new
 * QuickCacheClassNew before init. getPropertyDefs replays each property definition record into a
 * client-side object wrapped as a JavaPropDef. Both readers walk a list with SysListProxy and turn
 * a SQLException into a CacheException.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.cache.jdbcutil.ParseUtils;
import com.selberix.classes.Compiler.LG.JavaPropDef;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.SQLColumn;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The light binding with the class metadata of QuickCacheClassNew: fields made from the
 * server's property definitions (%Compiler.LG.JavaPropDef) and the columns of the class's table.
 */
public class LightDatabase extends QuickDatabase {

    public LightDatabase(CacheConnection connection) {
        super(connection);
    }

    protected CacheClass makeClass(String name) throws CacheException {
        QuickCacheClassNew cc = new QuickCacheClassNew(name, this);
        // The table name comes from className2tableName, so "A.B.C" is read as table "A_B.C"; the
        // metadata is attached before init runs.
        cc.setSQLTableMetadata(getTableMetadata(name, ParseUtils.className2tableName(name)));
        cc.init(this);
        return cc;
    }

    /** The columns of a table from the server's column records; none when it has no table. */
    TableMetadataImpl getTableMetadata(String className, String tableName) throws CacheException {
        List columns = new ArrayList();
        byte[] records = getAdapter().getTableColumns(tableName);
        try {
            Object list = SysListProxy.createSysList(records, getConnectionInfo());
            // A null list ends the loop at once, giving zero columns.
            while (list != null && !SysListProxy.atEnd(list)) {
                Object c = SysListProxy.getSysList(list);
                // Columns are numbered from 1 in record order. Items 5 and 6 of each record are
                // not read here, and items 8 and 9 count as true when non-zero.
                columns.add(new SQLColumnImpl(this, className, columns.size() + 1, (String) item(c, 0), (String) item(c, 1),
                    ((Number) item(c, 2)).intValue(), (String) item(c, 3), (String) item(c, 4), (String) item(c, 7),
                    ((Number) item(c, 8)).intValue() != 0, ((Number) item(c, 9)).intValue() != 0));
            }
        } catch (SQLException e) {
            throw new CacheException(e, "Bad column records for " + tableName);
        }
        return new TableMetadataImpl(tableName, (SQLColumn[]) columns.toArray(new SQLColumn[0]));
    }

    private static Object item(Object record, int position) throws SQLException {
        return SysListProxy.getWrappedItem(record, position);
    }

    /** The property definitions of a class, each on an object of the client. */
    List getPropertyDefs(String className) throws CacheException {
        List defs = new ArrayList();
        try {
            Object list = SysListProxy.createSysList(getAdapter().getPropertyDefs(className), getConnectionInfo());
            while (list != null && !SysListProxy.atEnd(list)) {
                Object state = SysListProxy.getSysList(list);
                QuickCacheObject obj = new QuickCacheObject(this, JavaPropDef.getCacheClassName());
                // Each item of the record fills the next property number from 1, with the same
                // number as its third index, as a literal with no name; a record of three items
                // sets properties 1, 2 and 3.
                for (int ii = 1; !SysListProxy.atEnd(state); ii++)
                    obj.setProperty(ii, 0, ii, 0, null, new Dataholder(Dataholder.WRAPPED, SysListProxy.getWrappedItem(state)));
                defs.add(new JavaPropDef(obj));
            }
        } catch (SQLException e) {
            throw new CacheException(e, "Bad property definitions for " + className);
        }
        return defs;
    }
}
