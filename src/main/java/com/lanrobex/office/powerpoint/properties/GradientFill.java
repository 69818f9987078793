package com.lanrobex.office.powerpoint.properties;

/**
 * Colours blended between stops; positions are in 1000ths of a percent. A linear gradient has a
 * null path and runs at angle (60000ths of a degree); a path gradient names its path shape
 * ("circle", "rect" or "shape").
 */
public final class GradientFill extends FillFormat {
	public final Color2[] colors;
	public final int[] positions;
	public final int angle;
	public final boolean scaled;
	public final String path;

	public GradientFill(Color2[] colors, int[] positions, int angle, boolean scaled, String path) {
		this.colors = colors;
		this.positions = positions;
		this.angle = angle;
		this.scaled = scaled;
		this.path = path;
	}
}
