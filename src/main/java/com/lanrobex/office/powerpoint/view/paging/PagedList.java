package com.lanrobex.office.powerpoint.view.paging;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Entries kept in page chunks, with the totals of their deltas. It is edited through its
 * iterators, which lock on it.
 */
public final class PagedList {
	final List<PageChunk> pages = new LinkedList<PageChunk>();
	public int totalPosition;
	public int totalOffset;
	/**
	 * Largest extent of an entry, or -1 (or 0) when it has to be found again.
	 */
	int maxEntrySize = -1;

	public PagedList() {
		pages.add(new PageChunk());
	}

	/**
	 * An iterator placed before the first entry.
	 */
	public PagedListIterator listIterator() {
		synchronized (this) {
			ListIterator<PageChunk> blocks = pages.listIterator();
			PageChunk first = blocks.next();
			return new PagedListIterator(this, blocks, first, first.entries.listIterator(), 0, 0);
		}
	}

	public int getMaxEntrySize() {
		synchronized (this) {
			if (maxEntrySize > 0) {
				return maxEntrySize;
			}
			int max = 0;
			for (PageChunk chunk : pages) {
				for (Object entry : chunk.entries) {
					max = Math.max(max, ((PageEntry) entry).getExtent());
				}
			}
			// Only a positive maximum is kept, as inserts raise only a positive one.
			if (max > 0) {
				maxEntrySize = max;
			}
			return max;
		}
	}
}
