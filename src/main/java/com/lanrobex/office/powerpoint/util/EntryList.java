package com.lanrobex.office.powerpoint.util;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The entries of one page chunk.
 */
public final class EntryList extends LinkedList<Object> {

	public ListIterator<Object> listIteratorAtEnd() {
		return listIterator(size());
	}

	/**
	 * Splits the list at the cursor: the entries after it move to the returned list. Iterators
	 * over this list, the one given included, are no longer valid.
	 */
	public EntryList subList(ListIterator<?> at) {
		List<Object> after = subList(at.nextIndex(), size());
		EntryList tail = new EntryList();
		tail.addAll(after);
		after.clear();
		return tail;
	}
}
