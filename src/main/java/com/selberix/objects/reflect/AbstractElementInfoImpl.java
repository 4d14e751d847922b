package com.selberix.objects.reflect;

import com.selberix.objects.CacheException;

/**
 * What fields and arguments answer from their modifiers and type modifiers alone.
 */
public abstract class AbstractElementInfoImpl implements CacheElementInfo {

    public abstract boolean isLiteral(boolean plusArrays);

    public boolean isLiteral() {
        return isLiteral(false);
    }

    public boolean isReadOnly() {
        return (getModifiers() & CacheModifier.READONLY) != 0;
    }

    public int getCollectionType() throws CacheException {
        return getTypeModifiers() & TypeModifierHelper.COLLECTION_MASK;
    }

    public int getElementType() throws CacheException {
        return getTypeModifiers() & TypeModifierHelper.ELEMENT_MASK;
    }

    public boolean isElementSerial() throws CacheException {
        return getElementType() == 8704;
    }

    /**
     * True when the field's class is a serial class.
     */
    public boolean isSerial() throws CacheException {
        CacheClass type = getType();
        return type != null && type.isSerial();
    }
}
