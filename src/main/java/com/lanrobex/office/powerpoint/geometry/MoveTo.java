package com.lanrobex.office.powerpoint.geometry;

/**
 * Starts a new subpath at (x, y).
 */
public final class MoveTo extends PathCommand {

	public MoveTo(double x, double y) {
		endX = x;
		endY = y;
	}

	@Override
	void place(Path path) {
		path.startX = endX;
		path.startY = endY;
	}
}
