package com.selberix.objects.reflect;

/**
 * One argument of a method.
 */
public interface CacheArgument extends CacheElementInfo {
}
