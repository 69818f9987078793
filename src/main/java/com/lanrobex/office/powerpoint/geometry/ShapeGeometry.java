package com.lanrobex.office.powerpoint.geometry;

import com.lanrobex.office.powerpoint.graphics.Rect2;

import java.util.List;

/**
 * A preset shape's geometry for a frame of width by height. Set the size, call updateGuides, then
 * read getPaths and getBounds.
 */
public abstract class ShapeGeometry {
	protected double width;
	protected double height;

	public final void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Computes the guide values from the size and the adjust values.
	 */
	public abstract void updateGuides();

	/**
	 * The text rectangle of the shape.
	 */
	public abstract Rect2 getBounds();

	/**
	 * The outline as a list of {@link Path}.
	 */
	public abstract List getPaths();
}
