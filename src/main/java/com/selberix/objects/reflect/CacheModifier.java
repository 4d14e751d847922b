package com.selberix.objects.reflect;

/**
 * Modifier bits of methods, arguments and fields.
 */
public class CacheModifier {
    /** a class method */
    public static final int STATIC = 1;
    /** an output argument, passed by reference */
    public static final int OUTPUT = 2;
    public static final int OPTIONAL = 4;
    /** a method with a return value */
    public static final int FUNCTION = 8;
    public static final int REQUIRED = 16;
    /** a field whose value is a literal, not an object */
    public static final int LITERAL = 32;
    public static final int VARIABLE_SIZE = 64;
    /** a calculated field, which has no node in the object's state */
    public static final int READONLY = 128;

    public static boolean isStatic(int modifiers) {
        return (modifiers & STATIC) != 0;
    }

    public static boolean isLiteral(int modifiers) {
        return (modifiers & LITERAL) != 0;
    }

    public static boolean byReference(int modifiers) {
        return (modifiers & OUTPUT) != 0;
    }
}
