/*
 * Adapts a Java Iterator to UNO's XEnumeration, handing out elements in the iterator's order and
 * advancing the shared iterator as it goes.
 */
package com.ibm.productivity.tools.core.unoservice;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;

import java.util.Iterator;

/**
 * A UNO enumeration over the elements of a Java iterator.
 */
public class Enumeration implements XEnumeration {

	private final Iterator iterator;

	public Enumeration(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public Object nextElement() throws NoSuchElementException {
		// Checked first so that running past the end raises UNO's NoSuchElementException rather
		// than the java.util one.
		if (!iterator.hasNext())
			throw new NoSuchElementException();
		return iterator.next();
	}
}
