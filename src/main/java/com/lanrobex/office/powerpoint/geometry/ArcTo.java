package com.lanrobex.office.powerpoint.geometry;

import com.lanrobex.office.powerpoint.geometry.formula.FormulaExpression;

/**
 * An elliptical arc that starts at the current point. Angles are in 60000ths of a degree and are
 * true directions from the ellipse's centre (clockwise, as y grows downward): the current point
 * lies on the ellipse in direction startAngle, and the arc runs sweepAngle further. Placing the
 * arc finds the centre and the end point.
 */
public final class ArcTo extends PathCommand {
	public final double widthRadius;
	public final double heightRadius;
	public final double startAngle;
	public final double sweepAngle;
	public double centerX;
	public double centerY;

	public ArcTo(double widthRadius, double heightRadius, double startAngle, double sweepAngle) {
		this.widthRadius = widthRadius;
		this.heightRadius = heightRadius;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}

	@Override
	void place(Path path) {
		double start = FormulaExpression.toRadians(startAngle);
		double radius = radiusAt(start);
		centerX = path.currentX - radius * Math.cos(start);
		centerY = path.currentY - radius * Math.sin(start);
		double end = FormulaExpression.toRadians(startAngle + sweepAngle);
		radius = radiusAt(end);
		endX = centerX + radius * Math.cos(end);
		endY = centerY + radius * Math.sin(end);
	}

	/**
	 * Distance from the centre to the ellipse in direction a (radians); 0 for a flat ellipse.
	 */
	private double radiusAt(double a) {
		double dx = heightRadius * Math.cos(a);
		double dy = widthRadius * Math.sin(a);
		double norm = Math.sqrt(dx * dx + dy * dy);
		return norm == 0 ? 0 : widthRadius * heightRadius / norm;
	}
}
