/*
 * Builds two subpaths in the shape's box. The first is an outline made of a large elliptical arc
 * centred a quarter of the height down, a line, and a small arc near the bottom edge; the second
 * is a full inner ellipse inset from the large one. updateGuides fills every field that getPaths
 * reads, so it must run first.
 */
package com.lanrobex.office.powerpoint.geometry.preset;

import com.lanrobex.office.powerpoint.geometry.ArcTo;
import com.lanrobex.office.powerpoint.geometry.ClosePath;
import com.lanrobex.office.powerpoint.geometry.LineTo;
import com.lanrobex.office.powerpoint.geometry.MoveTo;
import com.lanrobex.office.powerpoint.geometry.Path;
import com.lanrobex.office.powerpoint.geometry.ShapeGeometry;
import com.lanrobex.office.powerpoint.graphics.Rect2;

import java.util.ArrayList;
import java.util.List;

public class ArcGeometry extends ShapeGeometry {

	private double startX;
	private double startY;
	private double outerStartAngle;
	private double outerSweepAngle;
	private double lowerX;
	private double lowerY;
	private double lowerRadiusX;
	private double lowerRadiusY;
	private double lowerStartAngle;
	private double lowerSweepAngle;
	private double innerStartX;
	private double innerRadiusX;
	private double innerRadiusY;

	public ArcGeometry() {
	}

	// angles are kept in 60000ths of a degree
	@Override
	public final void updateGuides() {
		// inset is 5% of the smaller side. The inner ellipse is the large one with each radius
		// shrunk by this amount.
		double inset = Math.min(width, height) * 1.0 / 20.0;
		innerRadiusX = width / 2.0 + 0.0 - inset;
		innerRadiusY = height / 4.0 + 0.0 - inset;
		double tangentX = width / 2.0 * Math.cos(Math.toRadians(8.0));
		// Maps 8° through atan2((height/4)·sin, (width/2)·cos). For a square box this gives
		// atan(0.5·tan 8°) ≈ 4.02°.
		lowerStartAngle = Math.toDegrees(Math.atan2(height / 4.0 * Math.sin(Math.toRadians(8.0)), tangentX)) * 60000.0;
		double doubleAngle = lowerStartAngle * 2.0 / 1.0;
		// The large arc starts at 180° minus that angle and sweeps 180° plus twice it, so it ends
		// at the mirrored angle on the right. The small arc covers 180° minus twice it. In the
		// square example the start is ≈ 175.98° and the sweeps are ≈ 188.04° and ≈ 171.96°.
		outerStartAngle = 1.08E07 - lowerStartAngle;
		outerSweepAngle = 1.08E07 + doubleAngle - 0.0;
		lowerSweepAngle = 1.08E07 - doubleAngle;
		// The small ellipse has a quarter of the large one's radii, and its centre sits
		// lowerRadiusY above the bottom edge.
		lowerRadiusX = width / 2.0 * 1.0 / 4.0;
		lowerRadiusY = height / 4.0 * 1.0 / 4.0;
		double outerNormCos = height / 4.0 * Math.cos(Math.toRadians(outerStartAngle / 60000.0));
		double outerNormSin = width / 2.0 * Math.sin(Math.toRadians(outerStartAngle / 60000.0));
		double outerNorm = Math.sqrt(outerNormCos * outerNormCos + outerNormSin * outerNormSin + 0.0);
		double outerRadius = width / 2.0 * (height / 4.0) / outerNorm;
		double outerOffsetX = Math.cos(Math.toRadians(outerStartAngle / 60000.0)) * outerRadius;
		double outerOffsetY = outerRadius * Math.sin(Math.toRadians(outerStartAngle / 60000.0));
		// Start point on the large ellipse at outerStartAngle, using that ellipse's radius at the
		// angle.
		startX = width / 2.0 + outerOffsetX - 0.0;
		startY = height / 4.0 + outerOffsetY - 0.0;
		double lowerNormCos = lowerRadiusY * Math.cos(Math.toRadians(lowerStartAngle / 60000.0));
		double lowerNormSin = lowerRadiusX * Math.sin(Math.toRadians(lowerStartAngle / 60000.0));
		double lowerNorm = Math.sqrt(lowerNormCos * lowerNormCos + lowerNormSin * lowerNormSin + 0.0);
		double lowerRadius = lowerRadiusX * lowerRadiusY / lowerNorm;
		double lowerOffsetX = Math.cos(Math.toRadians(lowerStartAngle / 60000.0)) * lowerRadius;
		double lowerOffsetY = lowerRadius * Math.sin(Math.toRadians(lowerStartAngle / 60000.0));
		lowerX = width / 2.0 + lowerOffsetX - 0.0;
		// Start of the small arc at lowerStartAngle, which is where the line from the large arc's
		// end meets the small ellipse.
		lowerY = height + 0.0 - lowerRadiusY + lowerOffsetY - 0.0;
		innerStartX = width / 2.0 + 0.0 - innerRadiusX;
	}

	@Override
	public final Rect2 getBounds() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List<Path> paths = new ArrayList<Path>();
		Path shapePath = new Path();
		shapePath.add(new MoveTo(startX, startY));
		shapePath.add(new ArcTo(width / 2.0, height / 4.0, outerStartAngle, outerSweepAngle));
		shapePath.add(new LineTo(lowerX, lowerY));
		shapePath.add(new ArcTo(lowerRadiusX, lowerRadiusY, lowerStartAngle, lowerSweepAngle));
		shapePath.add(new ClosePath());
		shapePath.add(new MoveTo(innerStartX, height / 4.0));
		// Draws a full turn from the inner ellipse's leftmost point, with a negative sweep where
		// the large arc's sweep is positive.
		shapePath.add(new ArcTo(innerRadiusX, innerRadiusY, 1.08E07, -2.16E07));
		shapePath.add(new ClosePath());
		paths.add(shapePath);
		return paths;
	}
}
