/*
 * Builds a closed outline of nine trapezoid teeth spaced 40° apart around an ellipse centred in
 * the width by height box, joined by elliptical arcs. The teeth sit at nominal angles 310°, 350°,
 * 30°, 70°, 110°, 150°, 190°, 230° and 270°, measured in 60000ths of a degree. updateGuides must
 * run first: it clamps the two adjust values, derives every corner point and arc angle, and stores
 * them in fields. getPaths and getBounds then only read those fields. Only teeth 1 to 4 and tooth
 * 9 are solved in full; teeth 5 to 8 are mirror images across x = width / 2.
 */
package com.lanrobex.office.powerpoint.geometry.preset;

import com.lanrobex.office.powerpoint.geometry.ArcTo;
import com.lanrobex.office.powerpoint.geometry.ClosePath;
import com.lanrobex.office.powerpoint.geometry.LineTo;
import com.lanrobex.office.powerpoint.geometry.MoveTo;
import com.lanrobex.office.powerpoint.geometry.PathBuilder;
import com.lanrobex.office.powerpoint.geometry.ShapeGeometry;
import com.lanrobex.office.powerpoint.graphics.Rect2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoubleArcGeometry extends ShapeGeometry
{

	// Guide parameters
	private double adj1 = 10000;
	/**
	 * Inset of each tooth tip from its base ends, in the same 1/100000 units; clamped to [0,
	 * 2679].
	 */
	private double adj2 = 1763;
	
	// Guide calculations
	private double radiusX, radiusY;
	private double tooth1BaseStartX, tooth1BaseStartY;
	private double tooth1TipStartX, tooth1TipStartY;
	private double tooth1TipEndX, tooth1TipEndY;
	private double tooth1BaseEndX, tooth1BaseEndY;
	private double tooth2BaseStartY;
	private double tooth2TipStartX, tooth2TipStartY;
	private double tooth2TipEndX, tooth2TipEndY;
	private double tooth2BaseEndX, tooth2BaseEndY;
	private double tooth3BaseStartY;
	private double tooth3TipStartX, tooth3TipStartY;
	private double tooth3TipEndX, tooth3TipEndY;
	private double tooth3BaseEndX, tooth3BaseEndY;
	private double tooth4BaseStartY;
	private double tooth4TipStartX, tooth4TipStartY;
	private double tooth4TipEndX, tooth4TipEndY;
	private double tooth4BaseEndX, tooth4BaseEndY;
	private double tooth5TipStartX, tooth5TipEndX, tooth5BaseEndX;
	private double tooth6TipStartX, tooth6TipEndX, tooth6BaseEndX;
	private double tooth7TipStartX, tooth7TipEndX, tooth7BaseEndX;
	private double tooth8TipStartX, tooth8TipEndX, tooth8BaseEndX;
	private double tooth9BaseStartX, tooth9TipStartX, tooth9TipEndX, tooth9TipY;
	private double tooth9BaseEndX, tooth9BaseEndY;
	/**
	 * Remapped end angles of each tooth base, in 60000ths of a degree; they come from atan2, so
	 * each lies in (-180°, 180°].
	 */
	private double arc1StartAngle, arc2StartAngle, arc3StartAngle;
	private double arc4StartAngle, arc5StartAngle, arc6StartAngle;
	private double arc7StartAngle, arc8StartAngle, arc9StartAngle;
	/**
	 * Arcs 5, 6, 7 and 9 reuse sweeps 3, 2, 1 and 8, so only five sweeps are stored.
	 */
	private double arc1SweepAngle, arc2SweepAngle, arc3SweepAngle;
	private double arc4SweepAngle, arc8SweepAngle;
	private double boundsLeft;
	private double tooth1TipMidX, tooth1TipMidY;
	private double tooth2TipMidX, tooth2TipMidY;
	private double tooth3TipMidX, tooth3TipMidY;
	private double tooth4TipMidX, tooth4TipMidY;
	/**
	 * Each ratio is width divided by the matching tip midpoint X; a midpoint X of 0 gives infinity
	 * under double division rather than an exception.
	 */
	private double tooth4MidRatio, tooth3MidRatio, tooth2MidRatio, tooth1MidRatio;
	
	public DoubleArcGeometry() {
	}
	
	/**
	 * Values are stored as given; clamping happens only in updateGuides.
	 */
	public DoubleArcGeometry(double adj1,double adj2)
	{
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}
	
	/**
	 * A missing key keeps the field default, a non-Double value throws ClassCastException on the
	 * cast, and a null map throws NullPointerException.
	 */
	public DoubleArcGeometry(Map parms)
	{
		this();
		Double adj1Val = (Double) parms.get("adj1");
		if(adj1Val != null)
		{
			adj1 = adj1Val.doubleValue();
		}
		Double adj2Val = (Double) parms.get("adj2");
		if(adj2Val != null)
		{
			adj2 = adj2Val.doubleValue();
		}
	}
	
	/**
	 * Computes teeth 1 to 4 in order and then tooth 9. Each sweep needs the next tooth's start
	 * angle, so arcN's sweep is set while tooth N+1 is processed. The mirrored teeth need the
	 * finished tooth 1 to 4 points, so they must come after them.
	 */
	@Override
	public final void updateGuides() 
	{
		// Guide calculations; angles are in 60000ths of a degree
		double aadj1 = adj1 < 0 ? 0 : adj1 > 20000 ? 20000 : adj1;
		// Clamped inputs feed both sizes, so an out-of-range adjust can never make a tooth taller
		// than 20% of the shorter side.
		double aadj2 = adj2 < 0 ? 0 : adj2 > 2679 ? 2679 : adj2;
		// Example: width = height = 1000 with defaults gives toothHeight 100 and toothWidth 17.63.
		double toothHeight = Math.min(width, height) * aadj1 / 100000;
		double toothWidth = Math.min(width, height) * aadj2 / 100000;
		// The arcs run toothHeight inside the box edge, leaving room for the tips; for 1000 by
		// 1000 both radii are 400.
		radiusY = height / 2 + 0 - toothHeight;
		radiusX = width / 2 + 0 - toothHeight;
		// Half the angular width of a tooth base: atan2(half tooth height plus half tooth width,
		// smaller radius), scaled to 60000ths. Example: atan2(58.8, 400) is about 8.4°, about
		// 502000 units.
		double halfAngle = Math.toDegrees(Math.atan2(toothHeight * 1 / 2 + 1 * toothWidth / 2 - 0,
				radiusX + 0 - radiusY > 0 ? radiusY : radiusX)) * 60000;
		
		// tooth 1
		double tooth1EndAngle = 18600000 + halfAngle - 0;
		// Tooth 1 is centred on 310°. Its base runs from 310° − halfAngle to 310° + halfAngle,
		// which is 301.6° to 318.4° in the example.
		double tooth1StartDeg = (18600000 - halfAngle) / 60000;
		double tooth1StartCos = radiusX * Math.cos(Math.toRadians(tooth1StartDeg));
		// Remaps the nominal angle to atan2(radiusY·sinθ, radiusX·cosθ) and rescales it to
		// 60000ths; on a circle this returns θ folded into (-180°, 180°], so 301.6° becomes
		// -58.4°.
		double tooth1StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth1StartDeg)), tooth1StartCos)) * 60000;
		double tooth1StartArcDeg = tooth1StartAngle / 60000;
		double tooth1StartDx = radiusY * Math.cos(Math.toRadians(tooth1StartArcDeg));
		double tooth1StartDy = radiusX * Math.sin(Math.toRadians(tooth1StartArcDeg));
		double tooth1StartDist = Math.sqrt(tooth1StartDx * tooth1StartDx + tooth1StartDy * tooth1StartDy + 0);
		// Polar radius of the ellipse in direction φ: radiusX·radiusY / √((radiusY·cosφ)² +
		// (radiusX·sinφ)²). With both radii 400 this is 400 for every φ.
		double tooth1StartRadius = radiusX * radiusY / tooth1StartDist;
		double tooth1StartOffsetX = Math.cos(Math.toRadians(tooth1StartArcDeg)) * tooth1StartRadius;
		double tooth1StartOffsetY = tooth1StartRadius * Math.sin(Math.toRadians(tooth1StartArcDeg));
		// The base corner is that radius taken from the box centre along φ.
		tooth1BaseStartX = width / 2 + tooth1StartOffsetX - 0;
		tooth1BaseStartY = height / 2 + tooth1StartOffsetY - 0;
		double tooth1EndDeg = tooth1EndAngle / 60000;
		double tooth1EndCos = radiusX * Math.cos(Math.toRadians(tooth1EndDeg));
		// This angle is both tooth 1's base end and the start of the arc that leads to tooth 2;
		// the example gives about -41.6°, or -2496000.
		arc1StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth1EndDeg)), tooth1EndCos));
		double tooth1EndDx = radiusY * Math.cos(Math.toRadians(arc1StartAngle / 60000));
		double tooth1EndDy = radiusX * Math.sin(Math.toRadians(arc1StartAngle / 60000));
		double tooth1EndDist = Math.sqrt(tooth1EndDx * tooth1EndDx + tooth1EndDy * tooth1EndDy + 0);
		double tooth1EndRadius = radiusX * radiusY / tooth1EndDist;
		double tooth1EndOffsetX = Math.cos(Math.toRadians(arc1StartAngle / 60000)) * tooth1EndRadius;
		double tooth1EndOffsetY = tooth1EndRadius * Math.sin(Math.toRadians(arc1StartAngle / 60000));
		tooth1BaseEndX = width / 2 + tooth1EndOffsetX - 0;
		tooth1BaseEndY = height / 2 + tooth1EndOffsetY - 0;
		double tooth1Dx = tooth1BaseStartX + 0 - tooth1BaseEndX;
		double tooth1Dy = tooth1BaseStartY + 0 - tooth1BaseEndY;
		Math.sqrt(tooth1Dx * tooth1Dx + tooth1Dy * tooth1Dy + 0);
		// Direction of the chord from base end to base start, with atan2's arguments swapped. Its
		// sine and cosine are therefore the chord's unit x and y components, dx/len and dy/len.
		double tooth1Deg = 60000 * Math.toDegrees(Math.atan2(tooth1Dx, tooth1Dy)) / 60000;
		// Steps toothWidth along the chord, so each inner point moves from its base corner toward
		// the other base corner.
		double tooth1SideX = Math.sin(Math.toRadians(tooth1Deg)) * toothWidth;
		double tooth1SideY = Math.cos(Math.toRadians(tooth1Deg)) * toothWidth;
		double tooth1InnerEndX = tooth1BaseEndX + tooth1SideX - 0;
		double tooth1InnerEndY = tooth1BaseEndY + tooth1SideY - 0;
		double tooth1InnerStartX = tooth1BaseStartX + 0 - tooth1SideX;
		double tooth1InnerStartY = tooth1BaseStartY + 0 - tooth1SideY;
		// The same chord unit vector scaled by toothHeight.
		double tooth1RiseX = Math.sin(Math.toRadians(tooth1Deg)) * toothHeight;
		double tooth1RiseY = Math.cos(Math.toRadians(tooth1Deg)) * toothHeight;
		// Adding (−riseY, riseX) turns the chord direction a quarter turn, so each tip corner sits
		// toothHeight off the chord, on the side away from the centre.
		tooth1TipEndY = tooth1InnerEndY + tooth1RiseX - 0;
		tooth1TipEndX = tooth1InnerEndX + 0 - tooth1RiseY;
		tooth1TipStartY = tooth1InnerStartY + tooth1RiseX - 0;
		tooth1TipStartX = tooth1InnerStartX + 0 - tooth1RiseY;
		
		// tooth 2
		double tooth2EndAngle = 21000000 + halfAngle - 0;
		// Tooth 2 repeats the same steps centred on 350°. Its remapped start angle is kept because
		// it ends arc 1.
		double tooth2StartDeg = (21000000 - halfAngle) / 60000;
		double tooth2StartCos = radiusX * Math.cos(Math.toRadians(tooth2StartDeg));
		double tooth2StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth2StartDeg)), tooth2StartCos));
		double tooth2StartArcDeg = tooth2StartAngle / 60000;
		double tooth2StartDx = radiusY * Math.cos(Math.toRadians(tooth2StartArcDeg));
		double tooth2StartDy = radiusX * Math.sin(Math.toRadians(tooth2StartArcDeg));
		double tooth2StartDist = Math.sqrt(tooth2StartDx * tooth2StartDx + tooth2StartDy * tooth2StartDy + 0);
		double tooth2StartRadius = radiusX * radiusY / tooth2StartDist;
		double tooth2StartOffsetX = Math.cos(Math.toRadians(tooth2StartArcDeg)) * tooth2StartRadius;
		double tooth2StartOffsetY = tooth2StartRadius * Math.sin(Math.toRadians(tooth2StartArcDeg));
		double tooth2BaseStartX = width / 2 + tooth2StartOffsetX - 0;
		tooth2BaseStartY = height / 2 + tooth2StartOffsetY - 0;
		double tooth2EndDeg = tooth2EndAngle / 60000;
		double tooth2EndCos = radiusX * Math.cos(Math.toRadians(tooth2EndDeg));
		arc2StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth2EndDeg)), tooth2EndCos)) * 60000;
		double tooth2EndDx = radiusY * Math.cos(Math.toRadians(arc2StartAngle / 60000));
		double tooth2EndDy = radiusX * Math.sin(Math.toRadians(arc2StartAngle / 60000));
		double tooth2EndDist = Math.sqrt(tooth2EndDx * tooth2EndDx + tooth2EndDy * tooth2EndDy + 0);
		double tooth2EndRadius = radiusX * radiusY / tooth2EndDist;
		double tooth2EndOffsetX = Math.cos(Math.toRadians(arc2StartAngle / 60000)) * tooth2EndRadius;
		double tooth2EndOffsetY = tooth2EndRadius * Math.sin(Math.toRadians(arc2StartAngle / 60000));
		tooth2BaseEndX = width / 2 + tooth2EndOffsetX - 0;
		tooth2BaseEndY = height / 2 + tooth2EndOffsetY - 0;
		double tooth2RefX = tooth2BaseStartX + 0;
		double tooth2Dx = tooth2RefX - tooth2BaseEndX;
		double tooth2Dy = tooth2BaseStartY + 0 - tooth2BaseEndY;
		Math.sqrt(tooth2Dx * tooth2Dx + tooth2Dy * tooth2Dy + 0);
		double tooth2Deg = Math.toDegrees(Math.atan2(tooth2Dx, tooth2Dy)) * 60000 / 60000;
		double tooth2SideX = Math.sin(Math.toRadians(tooth2Deg)) * toothWidth;
		double tooth2SideY = Math.cos(Math.toRadians(tooth2Deg)) * toothWidth;
		double tooth2InnerEndX = tooth2BaseEndX + tooth2SideX - 0;
		double tooth2InnerEndY = tooth2BaseEndY + tooth2SideY - 0;
		double tooth2InnerStartY = tooth2BaseStartY + 0 - tooth2SideY;
		double tooth2RiseX = Math.sin(Math.toRadians(tooth2Deg)) * toothHeight;
		double tooth2RiseY = Math.cos(Math.toRadians(tooth2Deg)) * toothHeight;
		tooth2TipEndY = tooth2InnerEndY + tooth2RiseX - 0;
		tooth2TipEndX = tooth2InnerEndX + 0 - tooth2RiseY;
		tooth2TipStartY = tooth2InnerStartY + tooth2RiseX - 0;
		// Same tip-start formula as tooth 1, written inline as base start minus the width step
		// minus the rise.
		tooth2TipStartX = tooth2RefX - tooth2SideX + 0 - tooth2RiseY;
		// Sweep from tooth 1's base end to tooth 2's base start. In the example this is -18.4° −
		// (-41.6°) = 23.2°, which is 40° − 2·halfAngle.
		arc1SweepAngle = tooth2StartAngle + 0 - arc1StartAngle;
		
		// tooth 3
		double tooth3EndAngle = 1800000 + halfAngle - 0;
		// Tooth 3 is centred on 30°. Its start angle is positive while arc 2 starts near -10°, so
		// the sweep still comes out positive across 0°.
		double tooth3StartDeg = (1800000 - halfAngle) / 60000;
		double tooth3StartCos = radiusX * Math.cos(Math.toRadians(tooth3StartDeg));
		double tooth3StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth3StartDeg)), tooth3StartCos));
		double tooth3StartArcDeg = tooth3StartAngle / 60000;
		double tooth3StartDx = radiusY * Math.cos(Math.toRadians(tooth3StartArcDeg));
		double tooth3StartDy = radiusX * Math.sin(Math.toRadians(tooth3StartArcDeg));
		double tooth3StartDist = Math.sqrt(tooth3StartDx * tooth3StartDx + tooth3StartDy * tooth3StartDy + 0);
		double tooth3StartRadius = radiusX * radiusY / tooth3StartDist;
		double tooth3StartOffsetX = Math.cos(Math.toRadians(tooth3StartArcDeg)) * tooth3StartRadius;
		double tooth3StartOffsetY = tooth3StartRadius * Math.sin(Math.toRadians(tooth3StartArcDeg));
		double tooth3BaseStartX = width / 2 + tooth3StartOffsetX - 0;
		tooth3BaseStartY = height / 2 + tooth3StartOffsetY - 0;
		double tooth3EndDeg = tooth3EndAngle / 60000;
		double tooth3EndCos = radiusX * Math.cos(Math.toRadians(tooth3EndDeg));
		arc3StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth3EndDeg)), tooth3EndCos)) * 60000;
		double tooth3EndDx = radiusY * Math.cos(Math.toRadians(arc3StartAngle / 60000));
		double tooth3EndDy = radiusX * Math.sin(Math.toRadians(arc3StartAngle / 60000));
		double tooth3EndDist = Math.sqrt(tooth3EndDx * tooth3EndDx + tooth3EndDy * tooth3EndDy + 0);
		double tooth3EndRadius = radiusX * radiusY / tooth3EndDist;
		double tooth3EndOffsetX = Math.cos(Math.toRadians(arc3StartAngle / 60000)) * tooth3EndRadius;
		double tooth3EndOffsetY = tooth3EndRadius * Math.sin(Math.toRadians(arc3StartAngle / 60000));
		tooth3BaseEndX = width / 2 + tooth3EndOffsetX - 0;
		tooth3BaseEndY = height / 2 + tooth3EndOffsetY - 0;
		double tooth3RefX = tooth3BaseStartX + 0;
		double tooth3Dx = tooth3RefX - tooth3BaseEndX;
		double tooth3Dy = tooth3BaseStartY + 0 - tooth3BaseEndY;
		Math.sqrt(tooth3Dx * tooth3Dx + tooth3Dy * tooth3Dy + 0);
		double tooth3Deg = Math.toDegrees(Math.atan2(tooth3Dx, tooth3Dy)) * 60000 / 60000;
		double tooth3SideX = Math.sin(Math.toRadians(tooth3Deg)) * toothWidth;
		double tooth3SideY = Math.cos(Math.toRadians(tooth3Deg)) * toothWidth;
		double tooth3InnerEndX = tooth3BaseEndX + tooth3SideX - 0;
		double tooth3InnerEndY = tooth3BaseEndY + tooth3SideY - 0;
		double tooth3InnerStartY = tooth3BaseStartY + 0 - tooth3SideY;
		double tooth3RiseX = Math.sin(Math.toRadians(tooth3Deg)) * toothHeight;
		double tooth3RiseY = Math.cos(Math.toRadians(tooth3Deg)) * toothHeight;
		tooth3TipEndY = tooth3InnerEndY + tooth3RiseX - 0;
		tooth3TipEndX = tooth3InnerEndX + 0 - tooth3RiseY;
		tooth3TipStartY = tooth3InnerStartY + tooth3RiseX - 0;
		tooth3TipStartX = tooth3RefX - tooth3SideX + 0 - tooth3RiseY;
		arc2SweepAngle = tooth3StartAngle + 0 - arc2StartAngle;
		
		// tooth 4
		double tooth4EndAngle = 4200000 + halfAngle - 0;
		// Tooth 4 is centred on 70°, the last tooth solved in full on the right side.
		double tooth4StartDeg = (4200000 - halfAngle) / 60000;
		double tooth4StartCos = radiusX * Math.cos(Math.toRadians(tooth4StartDeg));
		double tooth4StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth4StartDeg)), tooth4StartCos));
		double tooth4StartArcDeg = tooth4StartAngle / 60000;
		double tooth4StartDx = radiusY * Math.cos(Math.toRadians(tooth4StartArcDeg));
		double tooth4StartDy = radiusX * Math.sin(Math.toRadians(tooth4StartArcDeg));
		double tooth4StartDist = Math.sqrt(tooth4StartDx * tooth4StartDx + tooth4StartDy * tooth4StartDy + 0);
		double tooth4StartRadius = radiusX * radiusY / tooth4StartDist;
		double tooth4StartOffsetX = Math.cos(Math.toRadians(tooth4StartArcDeg)) * tooth4StartRadius;
		double tooth4StartOffsetY = tooth4StartRadius * Math.sin(Math.toRadians(tooth4StartArcDeg));
		double tooth4BaseStartX = width / 2 + tooth4StartOffsetX - 0;
		tooth4BaseStartY = height / 2 + tooth4StartOffsetY - 0;
		double tooth4EndDeg = tooth4EndAngle / 60000;
		double tooth4EndCos = radiusX * Math.cos(Math.toRadians(tooth4EndDeg));
		arc4StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth4EndDeg)), tooth4EndCos)) * 60000;
		double tooth4EndDx = radiusY * Math.cos(Math.toRadians(arc4StartAngle / 60000));
		double tooth4EndDy = radiusX * Math.sin(Math.toRadians(arc4StartAngle / 60000));
		double tooth4EndDist = Math.sqrt(tooth4EndDx * tooth4EndDx + tooth4EndDy * tooth4EndDy + 0);
		double tooth4EndRadius = radiusX * radiusY / tooth4EndDist;
		double tooth4EndOffsetX = Math.cos(Math.toRadians(arc4StartAngle / 60000)) * tooth4EndRadius;
		double tooth4EndOffsetY = tooth4EndRadius * Math.sin(Math.toRadians(arc4StartAngle / 60000));
		tooth4BaseEndX = width / 2 + tooth4EndOffsetX - 0;
		tooth4BaseEndY = height / 2 + tooth4EndOffsetY - 0;
		double tooth4RefX = tooth4BaseStartX + 0;
		double tooth4Dx = tooth4RefX - tooth4BaseEndX;
		double tooth4Dy = tooth4BaseStartY + 0 - tooth4BaseEndY;
		Math.sqrt(tooth4Dx * tooth4Dx + tooth4Dy * tooth4Dy + 0);
		double tooth4Deg = Math.toDegrees(Math.atan2(tooth4Dx, tooth4Dy)) * 60000 / 60000;
		double tooth4SideX = Math.sin(Math.toRadians(tooth4Deg)) * toothWidth;
		double tooth4SideY = Math.cos(Math.toRadians(tooth4Deg)) * toothWidth;
		double tooth4InnerEndX = tooth4BaseEndX + tooth4SideX - 0;
		double tooth4InnerEndY = tooth4BaseEndY + tooth4SideY - 0;
		double tooth4InnerStartY = tooth4BaseStartY + 0 - tooth4SideY;
		double tooth4RiseX = Math.sin(Math.toRadians(tooth4Deg)) * toothHeight;
		double tooth4RiseY = Math.cos(Math.toRadians(tooth4Deg)) * toothHeight;
		tooth4TipEndY = tooth4InnerEndY + tooth4RiseX - 0;
		tooth4TipEndX = tooth4InnerEndX + 0 - tooth4RiseY;
		tooth4TipStartY = tooth4InnerStartY + tooth4RiseX - 0;
		tooth4TipStartX = tooth4RefX - tooth4SideX + 0 - tooth4RiseY;
		arc3SweepAngle = tooth4StartAngle + 0 - arc3StartAngle;
		
		// tooth 5, mirrored from tooth 4
		double tooth5StartDeg = (6600000 - halfAngle) / 60000;
		double tooth5StartCos = radiusX * Math.cos(Math.toRadians(tooth5StartDeg));
		double tooth5StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth5StartDeg)), tooth5StartCos));
		double tooth5EndDeg = (6600000 + halfAngle - 0) / 60000;
		double tooth5EndCos = radiusX * Math.cos(Math.toRadians(tooth5EndDeg));
		arc5StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth5EndDeg)), tooth5EndCos)) * 60000;
		// Mirror across the vertical centre line, x' = width − x. Mirroring reverses travel, so
		// tooth 5's base end comes from tooth 4's base start and its tip start from tooth 4's tip
		// end.
		tooth5BaseEndX = width + 0 - tooth4BaseStartX;
		tooth5TipEndX = width + 0 - tooth4TipStartX;
		tooth5TipStartX = width + 0 - tooth4TipEndX;
		// Example: 110° − 8.4° minus 70° + 8.4° gives the same 23.2° as every gap between teeth.
		arc4SweepAngle = tooth5StartAngle + 0 - arc4StartAngle;
		
		// tooth 6, mirrored from tooth 3
		double tooth6EndDeg = (9000000 + halfAngle - 0) / 60000;
		double tooth6EndCos = radiusX * Math.cos(Math.toRadians(tooth6EndDeg));
		arc6StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth6EndDeg)), tooth6EndCos)) * 60000;
		tooth6BaseEndX = width + 0 - tooth3BaseStartX;
		tooth6TipEndX = width + 0 - tooth3TipStartX;
		tooth6TipStartX = width + 0 - tooth3TipEndX;
		
		// tooth 7, mirrored from tooth 2
		double tooth7EndDeg = (11400000 + halfAngle - 0) / 60000;
		double tooth7EndCos = radiusX * Math.cos(Math.toRadians(tooth7EndDeg));
		arc7StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth7EndDeg)), tooth7EndCos)) * 60000;
		tooth7BaseEndX = width + 0 - tooth2BaseStartX;
		tooth7TipEndX = width + 0 - tooth2TipStartX;
		tooth7TipStartX = width + 0 - tooth2TipEndX;
		
		// tooth 8, mirrored from tooth 1
		double tooth8EndDeg = (13800000 + halfAngle - 0) / 60000;
		double tooth8EndCos = radiusX * Math.cos(Math.toRadians(tooth8EndDeg));
		arc8StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth8EndDeg)), tooth8EndCos)) * 60000;
		// Left X of the bounds, the mirror of tooth 1's base end.
		boundsLeft = width + 0 - tooth1BaseEndX;
		tooth8BaseEndX = width + 0 - tooth1BaseStartX;
		tooth8TipEndX = width + 0 - tooth1TipStartX;
		tooth8TipStartX = width + 0 - tooth1TipEndX;
		
		// tooth 9, at the top
		double tooth9StartAngleRaw = 16200000 - halfAngle;
		double tooth9EndDeg = (16200000 + halfAngle - 0) / 60000;
		double tooth9EndCos = radiusX * Math.cos(Math.toRadians(tooth9EndDeg));
		arc9StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth9EndDeg)), tooth9EndCos)) * 60000;
		double tooth9EndDx = radiusY * Math.cos(Math.toRadians(arc9StartAngle / 60000));
		double tooth9EndDy = radiusX * Math.sin(Math.toRadians(arc9StartAngle / 60000));
		double tooth9EndDist = Math.sqrt(tooth9EndDx * tooth9EndDx + tooth9EndDy * tooth9EndDy + 0);
		double tooth9EndRadius = radiusX * radiusY / tooth9EndDist;
		double tooth9EndOffsetX = Math.cos(Math.toRadians(arc9StartAngle / 60000)) * tooth9EndRadius;
		double tooth9EndOffsetY = tooth9EndRadius * Math.sin(Math.toRadians(arc9StartAngle / 60000));
		// Only the base end is solved through the radius formula; the base start is its mirror at
		// the same Y.
		tooth9BaseEndX = width / 2 + tooth9EndOffsetX - 0;
		tooth9BaseEndY = height / 2 + tooth9EndOffsetY - 0;
		double tooth9StartDeg = tooth9StartAngleRaw / 60000;
		double tooth9StartCos = radiusX * Math.cos(Math.toRadians(tooth9StartDeg));
		double tooth9StartAngle = 60000 * Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth9StartDeg)), tooth9StartCos));
		tooth9BaseStartX = width / 2 + 0 - tooth9EndOffsetX;
		// With a horizontal chord, the tips step toothWidth inward in x and toothHeight upward in
		// y.
		tooth9TipEndX = tooth9BaseEndX + 0 - toothWidth;
		tooth9TipStartX = tooth9BaseStartX + toothWidth - 0;
		tooth9TipY = tooth9BaseEndY + 0 - toothHeight;
		// Sweep from tooth 8's end to tooth 9's start, the last stored sweep.
		arc8SweepAngle = tooth9StartAngle + 0 - arc8StartAngle;
		
		// Midpoint of each right-side tooth's outer edge.
		tooth1TipMidX = (tooth1TipStartX + tooth1TipEndX) / 2;
		tooth1TipMidY = (tooth1TipStartY + tooth1TipEndY) / 2;
		tooth2TipMidX = (tooth2TipStartX + tooth2TipEndX) / 2;
		tooth2TipMidY = (tooth2TipStartY + tooth2TipEndY) / 2;
		tooth3TipMidX = (tooth3TipStartX + tooth3TipEndX) / 2;
		tooth3TipMidY = (tooth3TipStartY + tooth3TipEndY) / 2;
		tooth4TipMidX = (tooth4TipStartX + tooth4TipEndX) / 2;
		tooth4TipMidY = (tooth4TipStartY + tooth4TipEndY) / 2;
		// Example of the division: width 1000 with a midpoint X of 800 gives 1.25.
		tooth4MidRatio = (width + 0) / tooth4TipMidX;
		tooth3MidRatio = (width + 0) / tooth3TipMidX;
		tooth2MidRatio = (width + 0) / tooth2TipMidX;
		tooth1MidRatio = (width + 0) / tooth1TipMidX;
	}

	/**
	 * Built from the left X, tooth 1's base end and tooth 3's base end Y, so it spans the region
	 * between the tooth bases rather than the full box. Each value is cast to int, truncating
	 * toward zero.
	 */
	@Override
	public final Rect2 getBounds()
	{
		return new Rect2((int) boundsLeft, (int) tooth1BaseEndY,
				(int) tooth1BaseEndX, (int) tooth3BaseEndY);

	}
	
	/**
	 * Traces a single clockwise loop starting at tooth 1's base start. Each tooth is three line
	 * segments (tip start, tip end, base end), followed by an arc to the next tooth's base start.
	 */
	@Override
	public final List getPaths() {
		
		List pathList = new ArrayList();
		PathBuilder pb = new PathBuilder();

		pb.add(new MoveTo(tooth1BaseStartX, tooth1BaseStartY));
		pb.add(new LineTo(tooth1TipStartX, tooth1TipStartY));
		pb.add(new LineTo(tooth1TipEndX, tooth1TipEndY));
		pb.add(new LineTo(tooth1BaseEndX, tooth1BaseEndY));
		// The ArcTo carries no end point; it continues from the current point using the ellipse
		// radii, the start angle and the sweep.
		pb.add(new ArcTo(radiusX, radiusY,
				   arc1StartAngle, arc1SweepAngle));
		pb.add(new LineTo(tooth2TipStartX, tooth2TipStartY));
		pb.add(new LineTo(tooth2TipEndX, tooth2TipEndY));
		pb.add(new LineTo(tooth2BaseEndX, tooth2BaseEndY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc2StartAngle, arc2SweepAngle));
		pb.add(new LineTo(tooth3TipStartX, tooth3TipStartY));
		pb.add(new LineTo(tooth3TipEndX, tooth3TipEndY));
		pb.add(new LineTo(tooth3BaseEndX, tooth3BaseEndY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc3StartAngle, arc3SweepAngle));
		pb.add(new LineTo(tooth4TipStartX, tooth4TipStartY));
		pb.add(new LineTo(tooth4TipEndX, tooth4TipEndY));
		pb.add(new LineTo(tooth4BaseEndX, tooth4BaseEndY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc4StartAngle, arc4SweepAngle));
		// Mirrored teeth reuse tooth 4's Y values in reverse order, matching the start and end
		// swap of the mirrored X values.
		pb.add(new LineTo(tooth5TipStartX, tooth4TipEndY));
		pb.add(new LineTo(tooth5TipEndX, tooth4TipStartY));
		pb.add(new LineTo(tooth5BaseEndX, tooth4BaseStartY));
		// Reusing arc 3's sweep for arc 5 relies on the outline being symmetric about the vertical
		// centre line.
		pb.add(new ArcTo(radiusX, radiusY,
				   arc5StartAngle, arc3SweepAngle));
		pb.add(new LineTo(tooth6TipStartX, tooth3TipEndY));
		pb.add(new LineTo(tooth6TipEndX, tooth3TipStartY));
		pb.add(new LineTo(tooth6BaseEndX, tooth3BaseStartY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc6StartAngle, arc2SweepAngle));
		pb.add(new LineTo(tooth7TipStartX, tooth2TipEndY));
		pb.add(new LineTo(tooth7TipEndX, tooth2TipStartY));
		pb.add(new LineTo(tooth7BaseEndX, tooth2BaseStartY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc7StartAngle, arc1SweepAngle));
		pb.add(new LineTo(tooth8TipStartX, tooth1TipEndY));
		pb.add(new LineTo(tooth8TipEndX, tooth1TipStartY));
		pb.add(new LineTo(tooth8BaseEndX, tooth1BaseStartY));
		pb.add(new ArcTo(radiusX, radiusY,
				   arc8StartAngle, arc8SweepAngle));
		pb.add(new LineTo(tooth9TipStartX, tooth9TipY));
		pb.add(new LineTo(tooth9TipEndX, tooth9TipY));
		pb.add(new LineTo(tooth9BaseEndX, tooth9BaseEndY));
		// Arc 9 mirrors arc 8, so it ends at tooth 1's base start and the close segment has no
		// length.
		pb.add(new ArcTo(radiusX, radiusY,
				   arc9StartAngle, arc8SweepAngle));
		pb.add(new ClosePath());

		
		// The list always holds exactly this one builder.
		pathList.add(pb);
		
		return pathList;
	}

 
}
