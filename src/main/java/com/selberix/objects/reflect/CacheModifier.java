package com.selberix.objects.reflect;

/**
 * Modifier bits of methods, arguments and fields: 1 a class method, 2 an output argument, 4 an
 * optional one, 8 a method with a return value, 16 required, 32 a literal, 64 variable size,
 * 128 read-only.
 */
public class CacheModifier {
    /** a class method */
    public static final int STATIC = 1;
    /** an output argument, passed by reference */
    public static final int OUTPUT = 2;
    /** a field whose value is a literal, not an object */
    public static final int LITERAL = 32;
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
