/*
 * Builds an L-shaped outline along the top and left edges of a width by height box. Both cut ends
 * lie on the diagonal from the top-right corner to the bottom-left corner. updateGuides must run
 * before getPaths, because it clamps the two adjust values and stores the arm thicknesses and cut
 * points that the path reads.
 */
package com.lanrobex.office.powerpoint.geometry.preset;

import com.lanrobex.office.powerpoint.geometry.ClosePath;
import com.lanrobex.office.powerpoint.geometry.LineTo;
import com.lanrobex.office.powerpoint.geometry.MoveTo;
import com.lanrobex.office.powerpoint.geometry.PathBuilder;
import com.lanrobex.office.powerpoint.geometry.ShapeGeometry;
import com.lanrobex.office.powerpoint.graphics.Rect2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotchedCornerGeometry extends ShapeGeometry
{

	// Guide parameters
	private double adj1 = 33333;
	/**
	 * Thickness of the left arm in the same units.
	 */
	private double adj2 = 33333;
	
	// Guide calculations
	private double maxAdj1;
	private double maxAdj2;
	private double notchX;
	private double notchY;
	private double halfNotchX;
	private double notchRightX, notchBottomY;
	private double centerX, centerY, halfNotchY;
	
	public NotchedCornerGeometry() {
	}
	
	public NotchedCornerGeometry(double adj1,double adj2)
	{
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}
	
	public NotchedCornerGeometry(Map parms)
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
	 * adj2 has to be resolved first, because adj1's upper limit depends on the left arm's
	 * thickness.
	 */
	@Override
	public final void updateGuides() {
		// Guide calculations
		double g1, g2, g1a, g2a, g1_;
		
		// The limit keeps notchX no larger than width.
		maxAdj2 = 100000 * width / Math.min(width, height);
		g1a = (adj2 < 0) ? 0 : adj2;
		g2a = (g1a> maxAdj2) ? maxAdj2 : g1a;
		notchX = Math.min(width, height) * g2a / 100000;
		// Height of the diagonal cut on the left arm, found from the diagonal's slope h/w.
		g2 = height * notchX / width;
		g1_= height + 0 - g2;
		// The limit keeps notchY ≤ notchBottomY, so the left arm never gets a negative length.
		// Example: w = 200, h = 100 with defaults gives notchX 33.33, g2 16.67 and maxAdj1 83333.
		maxAdj1 = 100000 * g1_ / Math.min(width, height);
		g1a = (adj1 < 0) ? 0 : adj1;
		g2a = (g1a> maxAdj1) ? maxAdj1 : g1a;
		notchY = Math.min(width, height) * g2a / 100000;
		// Cut length along the top arm; in the example 33.33 × 2 gives 66.67, so notchRightX is
		// 133.33.
		g1 =  notchY * width / height;
		notchRightX =  + width + 0 - g1;
		notchBottomY =  + height + 0 - g2;
		halfNotchX = notchX * 1 / 2;
		// Midpoints of the two slanted ends; in the example centerY = (83.33 + 100) / 2 = 91.67.
		centerY = (notchBottomY + height) / 2;
		centerX = (notchRightX + width) / 2;
		halfNotchY = notchY * 1 / 2;
	}

	/**
	 * Covers the whole box whatever the adjust values, with sizes truncated to int.
	 */
	@Override
	public final Rect2 getBounds() {
		return new Rect2(0, 0,  (int)width,  (int)height);
	}
	
	@Override
	public final List getPaths() {
		List pathList = new ArrayList();

		PathBuilder pb = new PathBuilder();

		pb.add(new MoveTo(0, 0));
		pb.add(new LineTo(width, 0));
		// This point and (0, height) both satisfy x/w + y/h = 1, so each arm's end is cut along
		// the box diagonal.
		pb.add(new LineTo(notchRightX, notchY));
		pb.add(new LineTo(notchX, notchY));
		pb.add(new LineTo(notchX, notchBottomY));
		pb.add(new LineTo(0, height));
		pb.add(new ClosePath());
		
		pathList.add(pb);

		return pathList;
	}
 
}
