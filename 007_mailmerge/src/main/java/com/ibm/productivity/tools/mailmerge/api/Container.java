/*
 * Holds named objects for UNO callers and lets them reach each one by name, by insertion-order
 * index or by enumeration, telling registered listeners of every insert, remove and replace. A
 * Hashtable maps each name to its object, while two ArrayLists keep the objects and the names in
 * insertion order. insertByName, removeByName and replaceByName are the only writers; each updates
 * the collections first and notifies listeners last. getByIndex, getIndexByName and
 * createEnumeration read the ordered object list, while getCount and hasElements read the
 * Hashtable.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.container.ContainerEvent;
import com.sun.star.container.ElementExistException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XContainer;
import com.sun.star.container.XContainerListener;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.Type;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Container implements XNameAccess, XIndexAccess, XEnumerationAccess,
               XContainer, XNameContainer {
	
	/**
	 * Maps name to object; Hashtable rejects null keys and values, which is why the writers refuse
	 * nulls before touching it.
	 */
	private Hashtable nameHashtable = null;
	/**
	 * Objects and names in insertion order; after inserts alone, position i in one list matches
	 * position i in the other.
	 */
	private List objectList = null;
	private List nameList = null;
	/**
	 * Registered listeners, kept free of duplicates; only XContainerListener entries are called.
	 */
	private List listenerList = null;

	public Container() {
		nameHashtable = new Hashtable();
		this.objectList = new ArrayList();
		this.nameList = new ArrayList();
		listenerList = new ArrayList();
	}
	
	
	private void notifyElementInserted(String name, Object o) {
		ContainerEvent evt = new ContainerEvent(this,name,o,new Object());
		Iterator it = this.listenerList.iterator();
		
		if (it != null) {

			Object l = null;
			// Listeners must not add or remove listeners from inside the callback, because the
			// live list is walked and ArrayList's iterator would throw
			// ConcurrentModificationException.
			while (it.hasNext()) {
				l = it.next();
				if (l instanceof XContainerListener) {
					((XContainerListener)l).elementInserted(evt);
				}
			}
		}
	}
	private void notifyElementRemoved(String name, Object o) {
		ContainerEvent evt = new ContainerEvent(this,name,o,new Object());
		Iterator it = this.listenerList.iterator();
		
		if (it != null) {

			Object l = null;
			while (it.hasNext()) {
				l = it.next();
				if (l instanceof XContainerListener) {
					((XContainerListener)l).elementRemoved(evt);
				}
			}
		}
	}
	
	private void notifyElementReplaced(String name, Object newObject, Object oldObject) {
		ContainerEvent evt = new ContainerEvent(this,name,newObject,oldObject);
		Iterator it = this.listenerList.iterator();
		
		if (it != null) {

			Object l = null;
			while (it.hasNext()) {
				l = it.next();
				if (l instanceof XContainerListener) {
					((XContainerListener)l).elementReplaced(evt);
				}
			}
		}
	}

	// methods from XNameAccess
	public int getIndexByName(String s) {
		
		// Stays -1 for an unknown name. indexOf compares with equals, so if the same object was
		// inserted under two names, both names yield the position of the first.
		int iIndex = -1;
		
		// look up the element by name, then its position in the list
		Object obj = null;
		if (this.nameHashtable != null) {
			// A null name makes Hashtable.get throw NullPointerException.
			obj = this.nameHashtable.get(s);
		}
		if (obj != null) {
			iIndex = this.objectList.indexOf(obj);		
		}
		
		return iIndex;
	}

	public Object getByName(String s) throws NoSuchElementException, WrappedTargetException {
		
		if (s != null) {
			// Unknown names give null instead of NoSuchElementException, so callers must test the
			// result.
			return this.nameHashtable == null ? null : this.nameHashtable.get(s);	
		}
		else {
			return null;	
		}
	}

	public String[] getElementNames() {
		
		// Stays null, not an empty array, when the container holds nothing.
		String[] result = null;

		if ((this.nameList!=null) && (this.nameList.size() > 0)) {
			result = new String[this.nameList.size()];
			this.nameList.toArray(result);	
		}
		
		return result;
	}

	public boolean hasByName(String s) {
		return this.nameHashtable == null ? false : this.nameHashtable.containsKey(s);
	}

	// methods of XElementAccess

	public Type getElementType() {
		// Reports VOID rather than one concrete type, as insertByName accepts objects of any
		// class.
		return Type.VOID;
	}

	public boolean hasElements() {
		return this.nameHashtable == null ? false : !this.nameHashtable.isEmpty();		
	}
	
	// methods of XIndexAccess 

	public Object getByIndex(int index) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
		Object result = null;
				
		// out-of-range indices yield null
		if ((this.objectList != null) && (this.objectList.size() > index) && (index >= 0)) {
			result = this.objectList.get(index);
		}
		
		return result;
	}

	public int getCount() {
		return this.nameHashtable == null ? 0 : this.nameHashtable.size();
	}

	// methods of XEnumerationAccess 
	public XEnumeration createEnumeration() {
		// return the enumeration instance
		Iterator it = null;
		if (this.objectList != null) {
			// The enumeration walks the live list, so inserting or removing before it finishes
			// makes the next nextElement throw ConcurrentModificationException.
			it = this.objectList.iterator();	
		}
		return new Enumeration(it);
	}

	// Methods from XContainer
	public void addContainerListener(XContainerListener xcl) {
		// Adding the same listener twice has no effect, so each listener hears each event once.
		if ((xcl!=null) && (!this.listenerList.contains(xcl))) {
			this.listenerList.add(xcl);
		}
	}

	public void removeContainerListener(XContainerListener xcl) {
		if ((xcl!=null) && (this.listenerList.contains(xcl))) {
			this.listenerList.remove(xcl);
		}
	}

	// Methods from XNameContainer
	public void insertByName(String name, Object obj) throws com.sun.star.lang.IllegalArgumentException, ElementExistException, WrappedTargetException {
		
		if ((name==null) || (obj==null)) {
			throw new com.sun.star.lang.IllegalArgumentException("Invalid argument");
		}
		// Duplicate names are refused before any collection changes, so a failed insert leaves all
		// three untouched.
		if (this.nameHashtable.containsKey(name)) {
			throw new ElementExistException("Element already exists");
		}
		this.nameHashtable.put(name,obj);
		this.objectList.add(obj);
		this.nameList.add(name);
		
		// Listeners run only after all three collections are updated, so they see the new element
		// through every accessor.
		this.notifyElementInserted(name,obj);
	}

	public void removeByName(String name) throws NoSuchElementException, WrappedTargetException {
		Object obj = null;
		if (name != null) {
			// Hashtable.remove returns the removed object, or null for an unknown name, which
			// serves as the not-found test.
			obj = this.nameHashtable.remove(name);
		}
		if (obj == null) {
			throw new NoSuchElementException("No such element");
		}
		// List.remove(Object) drops the first equal entry.
		this.objectList.remove(obj);
		this.nameList.remove(name);
		
		this.notifyElementRemoved(name,obj);
	}

	public void replaceByName(String name, Object obj) throws com.sun.star.lang.IllegalArgumentException, NoSuchElementException, WrappedTargetException {
		if ((name==null) || (obj==null)) {
			throw new com.sun.star.lang.IllegalArgumentException("Invalid argument");
		}
		
		Object oldObj = this.nameHashtable.get(name);
		if (oldObj != null) {
			this.nameHashtable.put(name,obj);

			// Removing and re-adding at the same index keeps the element's position, so getByIndex
			// for that slot now yields the new object; nameList needs no change because the name
			// stays.
			int oldIndex = this.objectList.indexOf(oldObj);
			if ((oldIndex >= 0) && (oldIndex < this.objectList.size())) {
				this.objectList.remove(oldIndex);
				this.objectList.add(oldIndex,obj);
			}			
		}
		else {
			throw new NoSuchElementException("No such element");
		}
		
		this.notifyElementReplaced(name,obj,oldObj);
	}

	/**
	 * Adapts a Java Iterator to XEnumeration; a null iterator behaves as an empty enumeration, and
	 * nextElement then returns null.
	 */
	static class Enumeration implements XEnumeration {

		private Iterator it = null;
		public Enumeration(Iterator it) {
			this.it = it;
		}

		public boolean hasMoreElements() {
			boolean result = false;
			if (this.it != null) {
				result = this.it.hasNext();
			}
			return result;
		}

		public Object nextElement() throws NoSuchElementException, WrappedTargetException {
			Object result = null;

			if (this.it != null) {
				result = this.it.next();				
			}
			
			return result;
		}
	}

}
