package com.selberix.objects.reflect;

/**
 * Type modifiers: the low byte is the collection kind (1 array, 8 list, 19 child table,
 * 21 relationship, 32 binary stream, 64 character stream), the bits above it the element kind
 * (256 data type, 512 object, 4608 persistent object, 8704 serial object).
 */
public class TypeModifierHelper {
    public static final int COLLECTION_MASK = 0xff;
    public static final int ELEMENT_MASK = 0xf300;
    public static final int ARRAY = 1;
    public static final int LIST = 8;
    public static final int OBJECT = 512;

    public static boolean isList(int typeModifiers) {
        return (typeModifiers & COLLECTION_MASK) == LIST;
    }

    public static boolean isArray(int typeModifiers) {
        return (typeModifiers & COLLECTION_MASK) == ARRAY;
    }

    /**
     * A value whose element kind is not an object is primitive; a list or array of such values
     * counts only when plusArrays is set.
     */
    public static boolean isPrimitive(int typeModifiers, boolean plusArrays) {
        if ((typeModifiers & OBJECT) != 0)
            return false;
        if (isList(typeModifiers) || isArray(typeModifiers))
            return plusArrays;
        return true;
    }
}
