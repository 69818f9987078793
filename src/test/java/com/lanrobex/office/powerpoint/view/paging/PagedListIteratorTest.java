/*
 * Builds a PagedList only through its list iterator, where each entry contributes a position
 * delta, an offset delta and an extent. The tests check page splitting and the per-page and
 * list-wide sums. They also cover walking both ways, set and remove keeping the sums and the
 * maximum extent right, and refusal of out-of-order calls or outside changes.
 */
package com.lanrobex.office.powerpoint.view.paging;

import static org.junit.Assert.*;

import java.util.ConcurrentModificationException;

import org.junit.Test;

public class PagedListIteratorTest {

	/**
	 * Fixed deltas and extent, so every sum the list keeps can be worked out by hand.
	 */
	static final class Entry implements PageEntry {
		final int position, offset, extent;

		Entry(int position, int offset, int extent) {
			this.position = position;
			this.offset = offset;
			this.extent = extent;
		}

		public int getPositionDelta() {
			return position;
		}

		public int getOffsetDelta() {
			return offset;
		}

		public int getExtent() {
			return extent;
		}
	}

	private static PagedList filled(int count) {
		PagedList list = new PagedList();
		PagedListIterator it = list.listIterator();
		for (int i = 0; i < count; i++) {
			// Each entry adds 1 to position and 10 to offset and has extent i, so 150 entries
			// total position 150 and offset 1500.
			it.add(new Entry(1, 10, i));
		}
		return list;
	}

	@Test
	public void walksPagesBothWays() {
		PagedList list = filled(150);
		// A chunk holding more than 100 entries is split before the next insert.
		assertEquals(2, list.pages.size());
		assertEquals(101, list.pages.get(0).positionSum);
		assertEquals(490, list.pages.get(1).offsetSum);
		assertEquals(150, list.totalPosition);
		PagedListIterator it = list.listIterator();
		for (int i = 0; i < 150; i++) {
			assertEquals(i, ((Entry) it.next()).extent);
		}
		assertFalse(it.hasNext());
		// The last offset is the sum of the offsets before the entry last returned: 149 entries ×
		// 10 = 1490.
		assertEquals(1490, it.getLastOffset());
		for (int i = 149; i >= 0; i--) {
			assertEquals(i, ((Entry) it.previous()).extent);
		}
		assertFalse(it.hasPrevious());
		// Back at the start, currentEntry and nextEntry both report the first entry, whose extent
		// is 0.
		assertEquals(0, it.currentEntry().getExtent());
		assertEquals(0, it.nextEntry().getExtent());
		assertEquals(149, list.getMaxEntrySize());
	}

	@Test
	public void editsKeepTheTotals() {
		PagedList list = filled(3);
		PagedListIterator it = list.listIterator();
		it.next();
		// Replacing (1, 10) with (2, 30) raises totals from 3 and 30 to 4 and 50.
		it.set(new Entry(2, 30, 500));
		assertEquals(4, list.totalPosition);
		assertEquals(50, list.totalOffset);
		assertEquals(500, list.getMaxEntrySize());
		it.next();
		// Removing the second entry (1, 10) drops totals to 3 and 40, while the maximum extent
		// stays 500. The following entry then sits after only the first entry's offset of 30.
		it.remove();
		assertEquals(3, list.totalPosition);
		assertEquals(40, list.pages.get(0).offsetSum);
		assertEquals(500, list.getMaxEntrySize());
		assertEquals(2, ((Entry) it.next()).extent);
		assertEquals(30, it.getLastOffset());
	}

	@Test
	public void misuseIsRefused() {
		PagedList list = filled(2);
		PagedListIterator it = list.listIterator();
		try {
			// remove with no entry yet returned, and set or getLastOffset after clearLast, throw
			// IllegalStateException. Changing totalOffset behind the iterator makes getLastOffset
			// throw ConcurrentModificationException.
			it.remove();
			fail();
		} catch (IllegalStateException expected) {
		}
		it.next();
		it.clearLast(1);
		try {
			it.set(new Entry(1, 1, 1));
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			it.getLastOffset();
			fail();
		} catch (IllegalStateException expected) {
		}
		it.next();
		list.totalOffset++;
		try {
			it.getLastOffset();
			fail();
		} catch (ConcurrentModificationException expected) {
		}
	}
}
