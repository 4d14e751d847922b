package com.selberix.objects;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A class query, run through the stored procedure that projects it; the procedure's return
 * value is the query's result set.
 */
public class CacheQuery {

    private final Database mDB;
    private final String mName;
    private final int mArgumentCount;
    private final int mMaxRows;

    /**
     * @param name the procedure, e.g. "%XSQL_DSI.JPAQuery_Extent"
     * @param argumentCount the number of the query's arguments
     * @param maxRows the most rows the result set gives, 0 for all
     */
    public CacheQuery(Database db, String name, int argumentCount, int maxRows) {
        mDB = db;
        mName = name;
        mArgumentCount = argumentCount;
        mMaxRows = maxRows;
    }

    /**
     * Runs the query with the given arguments and gives its rows.
     */
    public ResultSet execute(Object[] args) throws CacheException {
        StringBuffer sql = new StringBuffer("{? = call " + mName + "(");
        for (int i = 0; i < mArgumentCount; i++)
            sql.append(i == 0 ? "?" : ",?");
        CallableStatement cs = mDB.prepareCall(sql.append(")}").toString());
        try {
            for (int i = 0; i < mArgumentCount; i++)
                cs.setObject(i + 2, args[i]);
            cs.execute();
            ResultSet rs = (ResultSet) cs.getObject(1);
            if (rs != null)
                rs.getStatement().setMaxRows(mMaxRows);
            return rs;
        } catch (SQLException e) {
            throw new CacheException(e, "Error running query " + mName);
        }
    }
}
