package com.selberix.objects.reflect;

/**
 * Metadata that this client does not read; methods that would return it are not supported.
 */
public interface CacheIndexInfo {
}
