package com.lanrobex.office.powerpoint.view.paging;

import java.util.ListIterator;

/**
 * Iterator over a paged list's entries that can also forget the entry it last returned.
 */
@SuppressWarnings("rawtypes")
public interface PageListIterator extends ListIterator {
	/**
	 * Forgets the last entry, so remove and set throw until the next move; a non-zero flag also
	 * marks the list's largest extent as unknown.
	 */
	void clearLast(int flag);
}
