package com.lanrobex.office.powerpoint.geometry;

/**
 * A straight line from the current point to (x, y).
 */
public final class LineTo extends PathCommand {

	public LineTo(double x, double y) {
		endX = x;
		endY = y;
	}

	@Override
	void place(Path path) {
	}
}
