package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.FillProperties;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.GradientFillProperties;
import com.lanrobex.office.powerpoint.properties.Color2;
import com.lanrobex.office.powerpoint.properties.FillFormat;
import com.lanrobex.office.powerpoint.properties.GradientFill;
import com.lanrobex.office.powerpoint.properties.IntValue;
import com.lanrobex.office.powerpoint.properties.NoFill;
import com.lanrobex.office.powerpoint.properties.PatternFill;
import com.lanrobex.office.powerpoint.properties.SolidFill;
import com.lanrobex.office.powerpoint.properties.types.PatternType;

/**
 * Converts DrawingML fills into FillFormat values, by the same rules LineConverter applies to
 * line fills.
 */
public final class FillConverter {

	/**
	 * The theme colour index of a scheme colour (its slot's place in ThemeColorSlot), or -1 when
	 * the colour is not a scheme colour.
	 */
	public static int findColorIndex(LineColorChoice color) {
		if (color.schemeColor == null) {
			return -1;
		}
		return ColorMapper.mapSchemeColor(color.schemeColor.value).ordinal();
	}

	public static FillFormat convertLinearGradient(GradientFillProperties gradient) {
		return new GradientFill(colors(gradient), positions(gradient), gradient.linear.angle, gradient.linear.scaled, null);
	}

	public static FillFormat convertPathGradient(GradientFillProperties gradient) {
		return new GradientFill(colors(gradient), positions(gradient), 0, false, gradient.path.path);
	}

	private static Color2[] colors(GradientFillProperties gradient) {
		Color2[] colors = new Color2[gradient.stops.size()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = ColorConverter.colorFromLineChoice(gradient.stops.get(i));
		}
		return colors;
	}

	private static int[] positions(GradientFillProperties gradient) {
		int[] positions = new int[gradient.stops.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = gradient.stops.get(i).position;
		}
		return positions;
	}

	/**
	 * Kinds are checked in order no fill, solid, gradient, pattern. Null when none of these is
	 * given, or a gradient has neither a linear nor a path shade.
	 */
	public FillFormat convertFill(FillProperties fill) {
		if (fill.noFill != null) {
			return NoFill.getInstance();
		} else if (fill.solidFill != null) {
			Color2 color = ColorConverter.colorFromLineChoice(fill.solidFill);
			int colorIndex = findColorIndex(fill.solidFill);
			return colorIndex != -1 ? new SolidFill(color, IntValue.of(colorIndex)) : new SolidFill(color);
		} else if (fill.gradientFill != null) {
			if (fill.gradientFill.linear != null) {
				return convertLinearGradient(fill.gradientFill);
			} else if (fill.gradientFill.path != null) {
				return convertPathGradient(fill.gradientFill);
			}
		} else if (fill.patternFill != null) {
			PatternType pattern = fill.patternFill.preset != null ? ValueParser.parsePatternType(fill.patternFill.preset) : PatternType.Pct5;
			return new PatternFill(pattern, ColorConverter.colorFromLineChoice(fill.patternFill.background),
					ColorConverter.colorFromLineChoice(fill.patternFill.foreground));
		}
		return null;
	}
}
