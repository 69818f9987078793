/*
 * Builds a closed, six-toothed outline inside the shape's width and height, with teeth centred at
 * 30°, 90°, 150°, 210°, 270° and 330° on an ellipse that is inset from the box by the tooth depth.
 * adj1 sets the tooth depth and adj2 the tooth width, both in 100000ths of the smaller side.
 * updateGuides computes the tooth at 330° and the tooth at 270°, and builds the other four by
 * mirroring them across the box's centre lines. getPaths and getBounds only read the fields that
 * updateGuides fills, so updateGuides has to run before them; until it does, every field they read
 * is 0.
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
import java.util.Map;

public class AdjustableArcGeometry extends ShapeGeometry {

	/**
	 * Raw tooth-depth adjust value. updateGuides clamps it to 0..20000, so the depth is at most a
	 * fifth of the smaller side.
	 */
	private double adj1 = 15000;
	/**
	 * Raw tooth-width adjust value. updateGuides clamps it to 0..5358.
	 */
	private double adj2 = 3526;
	private double sweepAngle1;
	private double mirroredTipY2;
	private double mirroredTipY1;
	private double arcStart2;
	private double sweepAngle2;
	private double topTipX1;
	private double topTipX2;
	private double bottomBaseY;
	private double arcStart3;
	private double lowerMirroredTipX1;
	private double lowerMirroredTipX2;
	private double mirroredBaseX2;
	private double mirroredBaseY2;
	private double arcStart4;
	private double upperMirroredTipX2;
	private double upperMirroredTipX1;
	private double arcStart5;
	private double arcStart6;
	private double topBaseX1;
	private double topBaseY;
	private double topBaseX2;
	private double tipMidX;
	private double tipMidY;
	private double mirroredTipMidY;
	private double bottomTipY;
	private double tipMidRatio;
	private double topTipY;
	private double mirroredBaseX1;
	private double toothBaseY1;
	private double toothBaseX1;
	private double mirroredBaseY1;
	private double toothTipX1;
	private double toothTipY1;
	private double toothTipX2;
	private double toothTipY2;
	private double toothBaseX2;
	private double toothBaseY2;
	/**
	 * Horizontal radius of the ellipse that holds the tooth bases and the gap arcs: half the width
	 * minus the tooth depth.
	 */
	private double radiusX;
	private double radiusY;
	private double arcStart1;

	/**
	 * Reads the optional "adj1" and "adj2" entries. A missing key or a null value keeps the
	 * default, and a value that is not a Double throws ClassCastException at the cast.
	 */
	public AdjustableArcGeometry(Map arguments) {
		this();
		Double v = (Double) arguments.get("adj1");
		if (v != null) {
			adj1 = v;
		}
		v = (Double) arguments.get("adj2");
		if (v != null) {
			adj2 = v;
		}
	}

	/**
	 * Stores the values unclamped; the clamping happens only in updateGuides.
	 */
	public AdjustableArcGeometry(double adj1, double adj2) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}
	
	public AdjustableArcGeometry() {
	}

	// angles are kept in 60000ths of a degree
	@Override
	public final void updateGuides() {
		// a2 holds adj1 clamped to 0..20000, and a1 holds adj2 clamped to 0..5358.
		final double a2 = adj1 < 0 ? 0 : adj1 > 20000 ? 20000 : adj1;
		final double a1 = adj2 < 0 ? 0 : adj2 > 5358 ? 5358 : adj2;
		// dx6 is the tooth depth and dx14 the tooth width, both scaled by the smaller side. For
		// width = height = 1000 with the defaults, dx6 = 150 and dx14 = 35.26.
		final double dx6 = Math.min(width, height) * a2 / 100000.0;
		final double dx14 = Math.min(width, height) * a1 / 100000.0;
		// Both radii shrink by the depth. For a 1000 × 1000 box each radius is 350.
		radiusY = height / 2.0 + 0.0 - dx6;
		radiusX = width / 2.0 + 0.0 - dx6;
		// half the angular width of a tooth, measured against the smaller radius
		final double toothHalfAngle = Math.toDegrees(Math.atan2(dx6 * 1.0 / 2.0 + 1.0 * dx14 / 2.0 - 0.0,
				radiusX + 0.0 - radiusY > 0.0 ? radiusY : radiusX)) * 60000.0;
		// The tooth centred at 330° (1.98E07) spans ±toothHalfAngle. In the 1000 × 1000 example,
		// toothHalfAngle = atan2(92.63, 350) ≈ 14.82°, so this tooth's bases sit near 315.2° and
		// 344.8°.
		final double secondBaseAngle = 1.98E07 + toothHalfAngle - 0.0;
		final double firstRawDegrees = (1.98E07 - toothHalfAngle) / 60000.0;
		// Maps the raw angle through atan2(radiusY·sin, radiusX·cos). Because atan2 returns values
		// in (−180°, 180°], 315.2° comes back as −44.8° in the equal-radius example, which keeps
		// the later sweep subtractions small and positive.
		final double firstScaledCos = radiusX * Math.cos(Math.toRadians(firstRawDegrees));
		final double firstBaseAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(firstRawDegrees)), firstScaledCos)) * 60000.0;
		final double firstBaseDegrees = firstBaseAngle / 60000.0;
		// Finds the ellipse's radius at that angle,
		// radiusX·radiusY/√((radiusY·cos)²+(radiusX·sin)²), so the offset from the centre lands
		// exactly on the ellipse. With equal radii this is just 350.
		final double firstNormCos = radiusY * Math.cos(Math.toRadians(firstBaseDegrees));
		final double firstNormSin = radiusX * Math.sin(Math.toRadians(firstBaseDegrees));
		final double firstNorm = Math.sqrt(firstNormCos * firstNormCos + firstNormSin * firstNormSin + 0.0);
		final double firstRadius = radiusX * radiusY / firstNorm;
		final double firstOffsetX = Math.cos(Math.toRadians(firstBaseDegrees)) * firstRadius;
		final double firstOffsetY = firstRadius * Math.sin(Math.toRadians(firstBaseDegrees));
		toothBaseX1 = width / 2.0 + firstOffsetX - 0.0;
		toothBaseY1 = height / 2.0 + firstOffsetY - 0.0;
		// Applies the same mapping to the other base edge, at 330° + toothHalfAngle. arcStart1
		// keeps the mapped angle because the first gap arc starts at this base point.
		final double secondRawDegrees = secondBaseAngle / 60000.0;
		final double secondScaledCos = radiusX * Math.cos(Math.toRadians(secondRawDegrees));
		arcStart1 = 60000.0 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(secondRawDegrees)), secondScaledCos));
		final double secondNormCos = radiusY * Math.cos(Math.toRadians(arcStart1 / 60000.0));
		final double secondNormSin = radiusX * Math.sin(Math.toRadians(arcStart1 / 60000.0));
		final double secondNorm = Math.sqrt(secondNormCos * secondNormCos + secondNormSin * secondNormSin + 0.0);
		final double secondRadius = radiusX * radiusY / secondNorm;
		final double secondOffsetX = Math.cos(Math.toRadians(arcStart1 / 60000.0)) * secondRadius;
		final double secondOffsetY = secondRadius * Math.sin(Math.toRadians(arcStart1 / 60000.0));
		toothBaseX2 = width / 2.0 + secondOffsetX - 0.0;
		toothBaseY2 = height / 2.0 + secondOffsetY - 0.0;
		final double baseDeltaX = toothBaseX1 + 0.0 - toothBaseX2;
		final double baseDeltaY = toothBaseY1 + 0.0 - toothBaseY2;
		Math.sqrt(baseDeltaX * baseDeltaX + baseDeltaY * baseDeltaY + 0.0);
		// Gives the direction, in degrees, of the chord from the second base to the first. Because
		// atan2 receives (dx, dy), the sine of this angle is the chord's unit x component and the
		// cosine is its unit y component.
		final double toothDirection = 60000.0 * Math.toDegrees(Math.atan2(baseDeltaX, baseDeltaY)) / 60000.0;
		final double widthSin = Math.sin(Math.toRadians(toothDirection)) * dx14;
		final double widthCos = Math.cos(Math.toRadians(toothDirection)) * dx14;
		// Moves each base dx14 along the chord toward the other base, which narrows the tooth at
		// its tip.
		final double secondTipBaseX = toothBaseX2 + widthSin - 0.0;
		final double secondTipBaseY = toothBaseY2 + widthCos - 0.0;
		final double firstTipBaseX = toothBaseX1 + 0.0 - widthSin;
		final double firstTipBaseY = toothBaseY1 + 0.0 - widthCos;
		// Then pushes both narrowed points dx6 perpendicular to the chord to form the two tip
		// corners.
		final double depthSin = Math.sin(Math.toRadians(toothDirection)) * dx6;
		final double depthCos = Math.cos(Math.toRadians(toothDirection)) * dx6;
		toothTipY2 = secondTipBaseY + depthSin - 0.0;
		toothTipX2 = secondTipBaseX + 0.0 - depthCos;
		toothTipY1 = firstTipBaseY + depthSin - 0.0;
		toothTipX1 = firstTipBaseX + 0.0 - depthCos;
		// Top tooth at 270° (1.62E07). Only its right base is mapped; the left base mirrors it
		// across the vertical centre line. Its tips are offset straight up by dx6 and inward by
		// dx14, not along a chord.
		final double topRawDegrees = (1.62E07 + toothHalfAngle - 0.0) / 60000.0;
		final double topScaledCos = radiusX * Math.cos(Math.toRadians(topRawDegrees));
		arcStart6 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(topRawDegrees)), topScaledCos)) * 60000.0;
		final double topNormCos = radiusY * Math.cos(Math.toRadians(arcStart6 / 60000.0));
		final double topNormSin = radiusX * Math.sin(Math.toRadians(arcStart6 / 60000.0));
		final double topNorm = Math.sqrt(topNormCos * topNormCos + topNormSin * topNormSin + 0.0);
		final double topRadius = radiusX * radiusY / topNorm;
		final double topOffsetX = Math.cos(Math.toRadians(arcStart6 / 60000.0)) * topRadius;
		final double topOffsetY = topRadius * Math.sin(Math.toRadians(arcStart6 / 60000.0));
		topBaseX1 = width / 2.0 + topOffsetX - 0.0;
		topBaseY = height / 2.0 + topOffsetY - 0.0;
		topBaseX2 = width / 2.0 + 0.0 - topOffsetX;
		topTipX1 = topBaseX1 + 0.0 - dx14;
		topTipX2 = topBaseX2 + dx14 - 0.0;
		topTipY = topBaseY + 0.0 - dx6;
		// Sweep of the gap arc from the top tooth's right base to the 330° tooth's first base. In
		// the example, −44.8° − (−75.2°) = 30.4°, which is 60° minus two half-angles.
		sweepAngle2 = firstBaseAngle + 0.0 - arcStart6;
		// End angle of the gap arc that runs from the 330° tooth to the tooth at 30° (1.8E06). In
		// the example this makes sweepAngle1 = 15.2° − (−15.2°) = 30.4°.
		final double lowerRightRawDegrees = (1.8E06 - toothHalfAngle) / 60000.0;
		final double lowerRightScaledCos = radiusX * Math.cos(Math.toRadians(lowerRightRawDegrees));
		final double lowerRightEndAngle = 60000.0 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(lowerRightRawDegrees)), lowerRightScaledCos));
		// The teeth at 30°, 150° and 210° reuse the 330° tooth's points with y flipped, with both
		// coordinates flipped, and with x flipped, respectively. The 90° tooth flips the top tooth
		// in y. Only the arc start angles are mapped afresh for each gap.
		mirroredBaseY2 = height + 0.0 - toothBaseY2;
		final double lowerRightStartDegrees = (1.8E06 + toothHalfAngle - 0.0) / 60000.0;
		final double lowerRightStartCos = radiusX * Math.cos(Math.toRadians(lowerRightStartDegrees));
		arcStart2 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(lowerRightStartDegrees)), lowerRightStartCos)) * 60000.0;
		mirroredBaseY1 = height + 0.0 - toothBaseY1;
		mirroredTipY1 = height + 0.0 - toothTipY1;
		mirroredTipY2 = height + 0.0 - toothTipY2;
		sweepAngle1 = lowerRightEndAngle + 0.0 - arcStart1;
		final double bottomRawDegrees = (5.4E06 + toothHalfAngle - 0.0) / 60000.0;
		final double bottomScaledCos = radiusX * Math.cos(Math.toRadians(bottomRawDegrees));
		arcStart3 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(bottomRawDegrees)), bottomScaledCos)) * 60000.0;
		bottomBaseY = height + 0.0 - topBaseY;
		bottomTipY = height + 0.0 - topTipY;
		final double lowerLeftRawDegrees = (9E06 + toothHalfAngle - 0.0) / 60000.0;
		final double lowerLeftScaledCos = radiusX * Math.cos(Math.toRadians(lowerLeftRawDegrees));
		arcStart4 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(lowerLeftRawDegrees)), lowerLeftScaledCos)) * 60000.0;
		mirroredBaseX2 = width + 0.0 - toothBaseX2;
		lowerMirroredTipX2 = width + 0.0 - toothTipX2;
		lowerMirroredTipX1 = width + 0.0 - toothTipX1;
		final double upperLeftRawDegrees = (1.26E07 + toothHalfAngle - 0.0) / 60000.0;
		final double upperLeftScaledCos = radiusX * Math.cos(Math.toRadians(upperLeftRawDegrees));
		arcStart5 = 60000.0 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(upperLeftRawDegrees)), upperLeftScaledCos));
		mirroredBaseX1 = width + 0.0 - toothBaseX1;
		upperMirroredTipX1 = width + 0.0 - toothTipX1;
		upperMirroredTipX2 = width + 0.0 - toothTipX2;
		tipMidX = (toothTipX1 + toothTipX2) / 2.0;
		tipMidY = (toothTipY1 + toothTipY2) / 2.0;
		mirroredTipMidY = height + 0.0 - tipMidY;
		tipMidRatio = (width + 0.0) / tipMidX;
	}

	@Override
	public final Rect2 getBounds() {
		// Builds the bounds from the 330° tooth's first base and that point's reflection through
		// the centre. The int cast truncates each coordinate toward zero.
		return new Rect2((int) mirroredBaseX1, (int) toothBaseY1, (int) toothBaseX1, (int) mirroredBaseY1);
	}

	@Override
	public final List getPaths() {
		List<Path> paths = new ArrayList<Path>();
		Path shapePath = new Path();
		// Walks the outline tooth by tooth, starting at the 330° tooth: three lines over each
		// tooth, then an arc across the gap to the next tooth's first base.
		shapePath.add(new MoveTo(toothBaseX1, toothBaseY1));
		shapePath.add(new LineTo(toothTipX1, toothTipY1));
		shapePath.add(new LineTo(toothTipX2, toothTipY2));
		shapePath.add(new LineTo(toothBaseX2, toothBaseY2));
		// The two gaps that cross the horizontal axis use sweepAngle1, and the four gaps beside
		// the top and bottom teeth use sweepAngle2.
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart1, sweepAngle1));
		shapePath.add(new LineTo(toothTipX2, mirroredTipY2));
		shapePath.add(new LineTo(toothTipX1, mirroredTipY1));
		shapePath.add(new LineTo(toothBaseX1, mirroredBaseY1));
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart2, sweepAngle2));
		shapePath.add(new LineTo(topTipX1, bottomTipY));
		shapePath.add(new LineTo(topTipX2, bottomTipY));
		shapePath.add(new LineTo(topBaseX2, bottomBaseY));
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart3, sweepAngle2));
		shapePath.add(new LineTo(lowerMirroredTipX1, mirroredTipY1));
		shapePath.add(new LineTo(lowerMirroredTipX2, mirroredTipY2));
		shapePath.add(new LineTo(mirroredBaseX2, mirroredBaseY2));
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart4, sweepAngle1));
		shapePath.add(new LineTo(upperMirroredTipX2, toothTipY2));
		shapePath.add(new LineTo(upperMirroredTipX1, toothTipY1));
		shapePath.add(new LineTo(mirroredBaseX1, toothBaseY1));
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart5, sweepAngle2));
		shapePath.add(new LineTo(topTipX2, topTipY));
		shapePath.add(new LineTo(topTipX1, topTipY));
		shapePath.add(new LineTo(topBaseX1, topBaseY));
		// The last arc runs from the top tooth's right base back toward the starting base at
		// 315.2° in the example, before ClosePath.
		shapePath.add(new ArcTo(radiusX, radiusY, arcStart6, sweepAngle2));
		shapePath.add(new ClosePath());
		paths.add(shapePath);
		return paths;
	}
}
