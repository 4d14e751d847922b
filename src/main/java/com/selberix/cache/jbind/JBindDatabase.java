package com.selberix.cache.jbind;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.cache.jdbcutil.JDBCAdapter;
import com.selberix.cache.oldmetadata.AbstractCacheClass;
import com.selberix.cache.oldmetadata.JBindCacheClass;
import com.selberix.cache.oldmetadata.JBindCacheField;
import com.selberix.classes.RegisteredObject;
import com.selberix.jdbc.CacheConnection;
import com.selberix.jdbc.SysListProxy;
import com.selberix.objects.CacheException;
import com.selberix.objects.MessageListener;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The object binding over a CacheConnection (get it with CacheConnection.registerDatabase()).
 * Each request first writes the pending property sets; each reply is read by the
 * ServerOutputProcessor, which throws the errors it holds and hands its text to the message
 * listeners.
 */
public class JBindDatabase extends SysDatabase implements CacheIface {

    private final JDBCAdapter mAdapter;
    private final Map mClasses = new HashMap();
    private final Map mObjects = new HashMap();
    final UnsetProperties pending = new UnsetProperties();
    private final ServerOutputProcessor mOutput = new ServerOutputProcessor(this);
    private final List mListeners = new ArrayList();
    private int mClientOrefs;

    public JBindDatabase(CacheConnection connection) {
        super(connection);
        mAdapter = new JDBCAdapter(connection);
    }

    public JDBCAdapter getAdapter() {
        return mAdapter;
    }

    public void addMessageListener(MessageListener listener) {
        mListeners.add(listener);
    }

    Iterator messageListneres() {
        return mListeners.iterator();
    }

    boolean isProtocol505() {
        return mConnection.getProtocol() >= 505;
    }

    // ------------------------------------------------------------------ classes

    /**
     * The class's metadata, made once and kept until it is closed; an unknown class gives
     * InvalidClassException.
     */
    public CacheClass getCacheClass(String name) throws CacheException {
        JBindCacheClass cc = (JBindCacheClass) mClasses.get(name);
        if (cc == null) {
            cc = new JBindCacheClass(this, name);
            try {
                cc.getCacheSuperclasses();
            } catch (CacheException e) {
                removeClass(cc);
                throw e;
            }
        }
        return cc;
    }

    public void addClass(AbstractCacheClass cc, String javaClassName) {
        mClasses.put(cc.getName(), cc);
    }

    public void removeClass(JBindCacheClass cc) {
        if (mClasses.get(cc.getName()) == cc)
            mClasses.remove(cc.getName());
    }

    public CacheField createCacheField(String name, String type, String elementType, String javaType, int ii, int jj, int kk) {
        return new JBindCacheField(this, name, type, elementType, javaType, ii, jj, kk);
    }

    // ------------------------------------------------------------------ objects

    /** The object of an oref the server handed out. */
    JBindCacheObject object(int oref, String className) {
        Integer key = Integer.valueOf(oref);
        JBindCacheObject obj = (JBindCacheObject) mObjects.get(key);
        if (obj == null) {
            obj = new JBindCacheObject(this, oref, className);
            mObjects.put(key, obj);
        }
        return obj;
    }

    JBindCacheObject object(int oref) throws CacheException {
        JBindCacheObject obj = (JBindCacheObject) mObjects.get(Integer.valueOf(oref));
        if (obj == null)
            throw new CacheException("No object with oref " + oref);
        return obj;
    }

    /** A reference "oref@class" as the object it names; empty is null. */
    Dataholder toObject(Dataholder value) throws CacheException {
        if (value.getType() == Dataholder.OBJECT || value.getType() == Dataholder.PROXY)
            return value;
        String ref = value.getString();
        if (ref == null || ref.length() == 0)
            return new Dataholder(Dataholder.OBJECT, null);
        int at = ref.indexOf('@');
        if (at < 0)
            throw new CacheException("Not an object reference: " + ref);
        return new Dataholder(Dataholder.OBJECT, object(Integer.parseInt(ref.substring(0, at)), ref.substring(at + 1)));
    }

    /** Reads an object reference from a reply; asArray when it comes as a one-item list. */
    Dataholder getServerObject(Object result, boolean asArray) throws SQLException, CacheException {
        Object item = SysListProxy.getWrappedItem(result);
        if (asArray && item != null && !(item instanceof String))
            item = SysListProxy.getWrappedItem(item, 0);
        return toObject(new Dataholder(Dataholder.WRAPPED, item));
    }

    public CacheObject newClientObject(String className) {
        return new JBindCacheObject(this, --mClientOrefs, className);
    }

    /** After its properties were sent, the object reads its nodes again. */
    public void notifyModified(int oref) {
        JBindCacheObject obj = (JBindCacheObject) mObjects.get(Integer.valueOf(oref));
        if (obj == null)
            return;
        Object[] nodes = obj.mState.getValueMap().keySet().toArray();
        for (int i = 0; i < nodes.length; i++)
            obj.mState.makeNodeInvalid(((Integer) nodes[i]).intValue());
    }

    // ------------------------------------------------------------------ requests

    /** Starts a request: its function, then the pending sets. */
    private Object request(int function) throws CacheException {
        Object wire = mConnection.request(function);
        pending.makeSetZList(wire, this);
        return wire;
    }

    /** Sends the request and reads the errors and messages that begin every reply. */
    private Object reply() throws SQLException, CacheException {
        Object result = mConnection.reply();
        mOutput.evalResultList(result);
        return result;
    }

    /** Fills the object's nodes 1..n from the server. */
    void fetchValues(JBindCacheObject obj) throws CacheException {
        synchronized (mConnection.lock()) {
            try {
                SysListProxy.setInteger(request(CacheConnection.GET_VALUES), obj.mOref);
                Object result = reply();
                int n = SysListProxy.getInteger(result);
                for (int i = 1; i <= n; i++)
                    obj.mState.setCachedObject(i, 0, new Dataholder(Dataholder.WRAPPED, SysListProxy.getWrappedItem(result)));
            } catch (SQLException e) {
                throw new CacheException(e, "Error reading object " + obj);
            }
        }
    }

    public Dataholder[] runClassMethod(String className, String methodName, int[] passby, Dataholder[] args, int callmode)
        throws CacheException {
        return run(CacheConnection.RUN_CLASS_METHOD, 0, className, methodName, passby, args, callmode);
    }

    /**
     * Runs a method of the object oref; oref 0 runs it as a class method. The method may have
     * changed its object, so the object reads its nodes again.
     */
    public Dataholder[] runMethod(int oref, String className, String methodName, int[] passby, Dataholder[] args,
                                  int callmode) throws CacheException {
        Dataholder[] result = run(CacheConnection.RUN_METHOD, oref, className, methodName, passby, args, callmode);
        notifyModified(oref);
        return result;
    }

    private Dataholder[] run(int function, int oref, String className, String methodName, int[] passby, Dataholder[] args,
                             int callmode) throws CacheException {
        String what = className + "." + methodName;
        synchronized (mConnection.lock()) {
            try {
                Object wire = request(function);
                if (function == CacheConnection.RUN_METHOD)
                    SysListProxy.setInteger(wire, oref);
                SysListProxy.setString(wire, className);
                SysListProxy.setString(wire, methodName);
                SysListProxy.setInteger(wire, callmode);
                SysListProxy.setInteger(wire, args.length);
                for (int i = 0; i < args.length; i++)
                    args[i].stuff(wire);
                SysListProxy.setInteger(wire, passby.length);
                for (int i = 0; i < passby.length; i++)
                    SysListProxy.setInteger(wire, passby[i]);
                Object result = reply();
                String errMes = "Error reading the result of " + what;
                if (isProtocol505())
                    return mOutput.evalMethodReturn505(result, args, passby, callmode == 1, errMes);
                return mOutput.evalMethodReturnA(result, args, passby, callmode, errMes);
            } catch (SQLException e) {
                throw new CacheException(e, "Error running " + what);
            }
        }
    }

    /** New objects are created by saving them. */
    public void createObjects(String className, Collection objects) throws CacheException {
        saveObjects(className, objects);
    }

    /** Runs %Save on each object; a failing status is thrown. */
    public void saveObjects(String className, Collection objects) throws CacheException {
        for (Iterator it = objects.iterator(); it.hasNext();) {
            RegisteredObject obj = (RegisteredObject) it.next();
            parseStatus(runMethod(obj.getOref(), className, "%Save", new int[0], new Dataholder[0], 0)[0]);
        }
    }
}
