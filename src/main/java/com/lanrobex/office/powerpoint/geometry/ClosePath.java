package com.lanrobex.office.powerpoint.geometry;

/**
 * A straight line back to the start of the subpath, which closes it.
 */
public final class ClosePath extends PathCommand {

	@Override
	void place(Path path) {
		endX = path.startX;
		endY = path.startY;
	}
}
