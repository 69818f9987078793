package com.lanrobex.office.powerpoint.properties;

/**
 * A dash pattern the file defines itself; a null pattern means its segments were not kept.
 */
public final class CustomLineDash extends LineDash {
	public CustomLineDash(float[] pattern) {
		super(pattern);
	}
}
