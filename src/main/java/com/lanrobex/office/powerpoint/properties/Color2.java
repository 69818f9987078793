package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.ColorType;
import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.property.types.PresetColor;

/**
 * A colour. Literal colours hold their value in argb; a scheme colour holds its theme slot
 * instead, to be resolved against the theme, and a colour with no value holds its ColorType.
 */
public class Color2 extends PropertyValue {
	/**
	 * 0xAARRGGBB of a literal colour; 0 when slot or type is set.
	 */
	public final int argb;
	public final ThemeColorSlot slot;
	public final ColorType type;

	protected Color2(int argb, ThemeColorSlot slot, ColorType type) {
		this.argb = argb;
		this.slot = slot;
		this.type = type;
	}

	/**
	 * An opaque colour from 0xRRGGBB; higher bits are ignored.
	 */
	public static Color2 fromRgb(int rgb) {
		return new Color2(0xFF000000 | (rgb & 0xFFFFFF), null, null);
	}

	public static Color2 fromScRgb(int red, int green, int blue) {
		return fromRgb(scRgbToRgb(red, green, blue));
	}

	public static Color2 fromHsl(int hue, int saturation, int luminance) {
		return fromRgb(hslToRgb(hue, saturation, luminance));
	}

	public static Color2 of(ColorType type) {
		return new Color2(0, null, type);
	}

	public static Color2 of(ThemeColorSlot slot) {
		return new Color2(0, slot, null);
	}

	public static Color2 of(PresetColor preset) {
		return fromRgb(preset.rgb);
	}

	/**
	 * Linear components in 1000ths of a percent to 0xRRGGBB, applying the sRGB gamma; out of
	 * range components are clamped.
	 */
	protected static int scRgbToRgb(int red, int green, int blue) {
		return gamma(red) << 16 | gamma(green) << 8 | gamma(blue);
	}

	private static int gamma(int component) {
		double linear = Math.max(0, Math.min(1, component / 100000.0));
		double s = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
		return (int) Math.round(s * 255);
	}

	/**
	 * Hue in 60000ths of a degree, saturation and luminance in 1000ths of a percent, to 0xRRGGBB.
	 */
	protected static int hslToRgb(int hue, int saturation, int luminance) {
		double h = ((hue / 60000.0) % 360 + 360) % 360 / 60;
		double s = Math.max(0, Math.min(1, saturation / 100000.0));
		double l = Math.max(0, Math.min(1, luminance / 100000.0));
		double c = (1 - Math.abs(2 * l - 1)) * s;
		double x = c * (1 - Math.abs(h % 2 - 1));
		double r = 0, g = 0, b = 0;
		switch ((int) h) {
			case 0: r = c; g = x; break;
			case 1: r = x; g = c; break;
			case 2: g = c; b = x; break;
			case 3: g = x; b = c; break;
			case 4: r = x; b = c; break;
			default: r = c; b = x; break;
		}
		double m = l - c / 2;
		return channel(r + m) << 16 | channel(g + m) << 8 | channel(b + m);
	}

	private static int channel(double v) {
		return (int) Math.round(v * 255);
	}
}
