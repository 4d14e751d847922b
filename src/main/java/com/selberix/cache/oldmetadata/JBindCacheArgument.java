/*
 * Describes one argument of a method; JBindCacheMethod fills in its name, type names and default
 * value when it builds the method's argument list.
 */
package com.selberix.cache.oldmetadata;

import com.selberix.cache.jbind.JBindDatabase;
import com.selberix.objects.reflect.CacheArgument;

class JBindCacheArgument extends GeneralCacheDescription implements CacheArgument
{
    JBindCacheArgument(
        JBindDatabase db,
        String name,
        String type,
        String jtype,
        String defaultValue) {
        mDB = db;
        mName = name;
        mDefaultValue = defaultValue;
        mTypeName = type;
        mJavaTypeName = jtype;
    }

    /**
     * Works like addModifier and ORs bits into the modifier; JBindCacheMethod passes 16,
     * CacheModifier.OUTPUT and 4.
     */
    void setModifier(int modifiers) { mModifier |= modifiers; }

	public int getRefOrdinal() {
		throw new UnsupportedOperationException("Method getRefOrdinal() is not implemented in class com.selberix.cache.oldmetadata.JBindCacheArgument"); }
}
