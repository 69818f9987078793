package com.lanrobex.office.powerpoint.geometry;

/**
 * One drawing command of a Path. When added, it is placed after the commands before it and its
 * end point is fixed.
 */
public abstract class PathCommand {
	public double endX;
	public double endY;

	/**
	 * Sets the end point from the path's current point and subpath start.
	 */
	abstract void place(Path path);
}
