package com.lanrobex.office.powerpoint.view.paging;

/**
 * An entry of a paged list: how far it moves the position and the offset, and its own size.
 */
public interface PageEntry {
	int getPositionDelta();

	int getOffsetDelta();

	int getExtent();
}
