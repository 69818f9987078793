/*
 * Builds colours as a packed ARGB int, or as a theme slot or colour type with argb 0. Alpha,
 * scRGB, HSL and preset inputs all reduce to an RGB int that passes through create(alpha, rgb);
 * without an alpha, it is opaque.
 */
package com.lanrobex.office.powerpoint.graphics;

import com.lanrobex.office.powerpoint.ColorType;
import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.property.types.PresetColor;

/**
 * The colour the converters build; it may also carry an alpha, given in 1000ths of a percent
 * (100000 opaque).
 */
public final class Color2 extends com.lanrobex.office.powerpoint.properties.Color2 {

	private Color2(int argb, ThemeColorSlot slot, ColorType type) {
		super(argb, slot, type);
	}

	public static Color2 create(int rgb) {
		return create(100000, rgb);
	}

	public static Color2 create(int alpha, int rgb) {
		// Clamps alpha to 0..100000 and scales it to a byte with rounding: 50000 gives 12750000 /
		// 100000.0 = 127.5, rounded to 128, and a negative alpha gives 0.
		int a = (int) Math.round(Math.max(0, Math.min(100000, alpha)) * 255 / 100000.0);
		// The mask drops any high bits of rgb so they cannot overwrite the alpha byte.
		return new Color2(a << 24 | (rgb & 0xFFFFFF), null, null);
	}

	/**
	 * scRGB components in 1000ths of a percent.
	 */
	public static Color2 create(int red, int green, int blue) {
		return create(scRgbToRgb(red, green, blue));
	}

	public static Color2 create(int alpha, int red, int green, int blue) {
		return create(alpha, scRgbToRgb(red, green, blue));
	}

	public static Color2 create(ColorType type) {
		return new Color2(0, null, type);
	}

	public static Color2 create(ThemeColorSlot slot) {
		return new Color2(0, slot, null);
	}

	public static Color2 create(PresetColor preset) {
		return create(preset.rgb);
	}

	public static Color2 createHsl(int hue, int saturation, int luminance) {
		return create(hslToRgb(hue, saturation, luminance));
	}
}
