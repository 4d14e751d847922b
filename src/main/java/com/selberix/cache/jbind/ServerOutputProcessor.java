/*
 * Turns a server reply into Java outcomes by reading error lists, server messages and method
 * return values from a result list through SysListProxy. Successive getters on one list object
 * return successive items. Error lists are decoded by evalError into a code, a message and
 * optional extra data. A non-empty error list is thrown as a CacheServerException, or, when
 * closing objects, added to a caller's list. Since every read advances through the result, callers
 * must evaluate the sections in the order the reply lays them out.
 */
package com.selberix.cache.jbind;

import com.selberix.cache.Dataholder;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheServerException;
import com.selberix.objects.Logger;
import com.selberix.objects.MessageListener;
import com.selberix.objects.SystemError;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

class ServerOutputProcessor {
    JBindDatabase mDB;

    public ServerOutputProcessor(JBindDatabase db) {
        mDB = db;
    }

    /**
     * Reads a byte field from the result and parses it as a list of its own. No bytes or an empty
     * list means there is no user error; otherwise the decoded error is thrown. An SQLException
     * while reading is wrapped as a CacheServerException.
     */
    protected void evalUserErrors(Object result) throws CacheException {
        Object errList = null;
        int databaseErrorCode = -1;
        try {
            byte[] errors = SysListProxy.getByte(result);
            if (errors == null) return;
            errList = SysListProxy.createSysList(errors, false, SysListProxy.getConnectionInfo(result));
            if (errList == null || SysListProxy.atEnd(errList)) return;
            ErrorData evalRes = evalError(errList);
            CacheException e = new CacheServerException(evalRes.message, evalRes.code);
            if (Logger.debugOn()) {
                e.printFullTrace(Logger.out);
            }
            throw e;
        } catch (SQLException e) {
            if (databaseErrorCode > 0) {
                throw new CacheException("Unknown error", databaseErrorCode, e);
            } else {
                throw new CacheServerException(e, "Unable to get user error information");
            }
        }
    }

    /**
     * Reads the next list from the result. When that list has items, its first item is itself a
     * list holding a code and a message, and that error is thrown.
     */
    protected void evalServerErrors(Object result) throws CacheException {
        Object errList = null;
        ErrorData evalRes = null;
        try {
            errList = SysListProxy.getSysList(result);
            if (errList == null || SysListProxy.atEnd(errList)) return;
            evalRes = evalError(SysListProxy.getSysList(errList));
            CacheException e = new CacheServerException(evalRes.message, evalRes.code);
            if (Logger.debugOn()) {
                e.printFullTrace(Logger.out);
            }
            throw e;
        } catch (SQLException e) {
            if (evalRes != null && evalRes.code > 0) {
                throw new CacheException("Unknown error while closing objects", evalRes.code, e);
            } else {
                throw new CacheServerException(e, "Unable to get server error information for error while closing objects");
            }
        }
    }

    /**
     * Order matters because each step consumes its section of the result. Any thrown error also
     * stops the later steps, so messages are delivered only when no error was found.
     */
    protected void evalResultList(Object result) throws CacheException {
        evalUserErrors(result);
        evalServerErrors(result);
        evalMessages(result);
    }

    /**
     * Collects problems instead of throwing. An exception from evalServerErrors, or from decoding
     * the error list that follows, is added to errors. Code -8 is not reported as an error.
     */
    protected void evalClosingErrros(Object result, List errors) {
        try {
            evalServerErrors(result);
            Object errList = SysListProxy.getSysList(result);
            if (errList == null || SysListProxy.atEnd(errList)) return;
            ErrorData evalRes = evalError(errList);
            if (evalRes.code == -8) {
                Object closingData = evalRes.data;
            } else {
                errors.add(new CacheServerException(evalRes.message, evalRes.code));
            }
        } catch (Throwable e) {
            errors.add(e);
        }
    }

    private void evalMessages(Object result) throws CacheException {
        try {
            String message = null;
            // Protocol 505 sends one message string. Otherwise a count comes first, followed by
            // that many strings, which are joined with nulls skipped: count 2 with "a" and "b"
            // gives "ab", and count 0 gives no message.
            if (mDB.isProtocol505()) {
                message = SysListProxy.getString(result);
            } else {
                StringBuffer msgBuffer = new StringBuffer();
                int msgCnt = SysListProxy.getInteger(result);
                for (int i = 0; i < msgCnt; i++) {
                    String msg = SysListProxy.getString(result);
                    if (msg != null) {
                        msgBuffer.append(msg);
                    }
                }
                if (msgBuffer.length() > 0) {
                    message = msgBuffer.toString();
                }
            }
            if (message == null) return;
            Iterator listeners = mDB.messageListneres();
            while (listeners.hasNext()) {
                Object listener = listeners.next();
                if (listener instanceof MessageListener) {
                    ((MessageListener) listener).messageReceived(message);
                }
            }
        } catch (SQLException e) {
            throw new CacheException(e, "Error extarcting server's message");
        }
    }

    /**
     * Reads the code, sent as a string, and then the message. An optional next list carries extra
     * data: -7 rewrites the message with closing details, -8 keeps the list, and -9 keeps it and
     * passes its second item, a status, to the database. If the code cannot be parsed, the error
     * text shows code = 0.
     */
    private ErrorData evalError(Object err) throws CacheException {
        ErrorData ret = new ErrorData();
        try {
            ret.code = Integer.parseInt(SysListProxy.getString(err));
            ret.message = SysListProxy.getString(err);
        } catch (Exception e) {
            throw new CacheException(e, "Failed to interpret error information, code = " + ret.code);
        }
        if (SysListProxy.atEnd(err)) return ret;
        Object errorData;
        try {
            errorData = SysListProxy.getSysList(err);
        } catch (SQLException e) {
            throw new CacheException(e, "Failed to get error info");
        }

        if (ret.code == -7) {
            ret.message = getClosingErrorMessage(errorData);
        } else if (ret.code == -8) {
            ret.data = errorData;
        } else if (ret.code == -9) {
            ret.data = errorData;
            byte[] lockData;
            try {
                // Skips the first item, because the status bytes follow it.
                SysListProxy.skip(errorData, 1);
                lockData = SysListProxy.getByte(errorData);
            } catch (SQLException e) {
                throw new CacheException("Failed to get error info for error -9", -9, e);
            }
            Dataholder lock = new Dataholder(Dataholder.STATUS, lockData); // lockData is status structure in internal format
            mDB.parseStatus(lock);
        }

        return ret;
    }

    /**
     * Expects two integers and an optional string. For example, 12 and 2 with nothing else gives
     * "...for oref 12 by 2 ", ending in a space.
     */
    private String getClosingErrorMessage(Object err) throws CacheException {
        try {
            int oref = SysListProxy.getInteger(err);
            int decr = SysListProxy.getInteger(err);
            String ref = SysListProxy.atEnd(err) ? "" : SysListProxy.getString(err);
            return "Error while closing objects: Failed to decrease reference count for oref " + oref + " by " + decr + " " + ref;
        } catch (SQLException e) {
            throw new SystemError(e, "Failed to interpret closing error");
        }
    }

    /**
     * Slot 0 is the return value, read first and treated as a server object when isObject is set.
     * Slot i holds the output for xrefs[i-1], a 1-based index into keys. Example: xrefs {2, 0}
     * with three keys fills slot 1 from keys[1] and leaves slot 2 null, unread.
     */
    protected Dataholder[] evalMethodReturn505(Object result, Dataholder[] keys, int[] xrefs, boolean isObject, String errMes) throws CacheException {
        Dataholder[] retVals = new Dataholder[xrefs.length + 1];

        for (int i = 0; i < retVals.length; i++) {
            boolean isWrapped;
            if (i == 0) {
                isWrapped = isObject;
            } else {
                int keyNo = xrefs[i - 1] - 1;
                // An index past the end of keys ends the loop, so later slots stay null and
                // nothing more is read.
                if (keyNo >= keys.length) break;
                if (keyNo < 0) continue;
                int type = keys[keyNo].getType();
                // Types OBJECT and PROXY are read as server objects; every other type is read as a
                // plain wrapped item.
                isWrapped = type == Dataholder.OBJECT || type == Dataholder.PROXY;
            }
            retVals[i] = getValue(result, isWrapped, false, errMes);
        }

        return retVals;
    }

    /**
     * Uses the same slot layout as evalMethodReturn505, but reads the outputs first and the return
     * value last, all with asArray set. fetchMode 1 reads a server object, 3 reads nothing and
     * leaves slot 0 null, and any other value reads a wrapped item.
     */
    protected Dataholder[] evalMethodReturnA(Object result, Dataholder[] keys, int[] xrefs, int fetchMode, String errMes) throws CacheException {
        Dataholder[] retVals = new Dataholder[xrefs.length + 1];

        for (int i = 1; i < retVals.length; i++) {
            int keyNo = xrefs[i - 1] - 1;
            if (keyNo >= keys.length) break;
            if (keyNo < 0) continue;
            int type = keys[keyNo].getType();
            boolean isWrapped = type == Dataholder.OBJECT || type == Dataholder.PROXY;
            retVals[i] = getValue(result, isWrapped, true, errMes);
        }

        if (fetchMode == 1) {
            retVals[0] = getValue(result, true, true, errMes);
        } else {
            if (fetchMode != 3) {
                retVals[0] = getValue(result, false, true, errMes);
            } else {
                retVals[0] = null;
            }
        }

        return retVals;
    }

    /**
     * Reads one item, either decoded by the database as a server object or kept as a WRAPPED
     * Dataholder. Read failures are rethrown with errMes.
     */
    private Dataholder getValue(Object result, boolean isWrapped, boolean asArray, String errMes) throws CacheException {
        try {
            if (isWrapped) {
                return mDB.getServerObject(result, asArray);
            } else {
                Object wrapped = SysListProxy.getWrappedItem(result);
                return new Dataholder(Dataholder.WRAPPED, wrapped);
            }
        } catch (SQLException e) {
            throw new CacheException(e, errMes);
        }
    }

    private static class ErrorData {
        public int code;
        public String message;
        public Object data;
    }

}
