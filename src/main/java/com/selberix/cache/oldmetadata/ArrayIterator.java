/*
 * Walks an array once in index order, with no support for removal.
 */
package com.selberix.cache.oldmetadata;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ArrayIterator implements Iterator {
	Object[] mArr;
	/**
	 * Index of the next element to return; it equals mArr.length once the array is used up.
	 */
	int cur;

    public ArrayIterator(Object[] arr) {
        mArr = arr;
        cur = 0;
    }

    public boolean hasNext() {
        return (cur < mArr.length);
    }

    public Object next() {
		if (hasNext())
			return mArr[cur++];
		else
			throw new NoSuchElementException();
	}
    
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
