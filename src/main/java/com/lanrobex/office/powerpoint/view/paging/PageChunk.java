package com.lanrobex.office.powerpoint.view.paging;

import com.lanrobex.office.powerpoint.util.EntryList;

/**
 * One page of a paged list: its entries and the sums of their position and offset deltas.
 */
public final class PageChunk {
	public EntryList entries = new EntryList();
	public int positionSum;
	public int offsetSum;
}
