package com.selberix.cache.quick;

/**
 * Marks an adapter that maps the light binding's objects to the rows of their tables.
 */
interface Mappings {
}
