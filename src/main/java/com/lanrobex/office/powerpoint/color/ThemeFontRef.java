/*
 * A theme reference that is tied to a font scheme name and a colour choice. resolveFont looks up
 * the major or minor theme font from a ThemeFontResolver, and toColor builds a Color2 from
 * whichever colour form is set in the colour choice.
 */
package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ColorType;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.ColorChoice;
import com.lanrobex.office.powerpoint.properties.Color2;
import com.lanrobex.office.powerpoint.properties.FontDescriptor;
import com.lanrobex.office.powerpoint.properties.PropertyValue;
import com.lanrobex.office.powerpoint.properties.ThemeReference;
import com.lanrobex.office.powerpoint.properties.WrappedValue;
import com.lanrobex.office.powerpoint.text.font.ThemeFontResolver;
import com.lanrobex.office.powerpoint.text.script.ScriptType;

import java.util.Locale;

final class ThemeFontRef extends ThemeReference {
	final ThemeConverter owner;
	final String schemeName;
	final ColorChoice colorChoice;
	
	ThemeFontRef(ThemeConverter owner, String schemeName,
				ColorChoice colorChoice){
		super();
		this.owner = owner;
		this.schemeName = schemeName;
		this.colorChoice = colorChoice;
	}

	/**
	 * Uses the default locale and always the EAST_ASIAN script. A scheme name other than "minor"
	 * or "major" wraps a null descriptor.
	 */
	@Override
	public final PropertyValue resolveFont(ThemeFontResolver resolver) {
		FontDescriptor fontName = null;
		if ("minor".equals(schemeName)) {
			fontName = resolver.getMinorFont(Locale.getDefault(), ScriptType.EAST_ASIAN);
		} else if ("major".equals(schemeName)) {
			fontName = resolver.getMajorFont(Locale.getDefault(), ScriptType.EAST_ASIAN);
		}
		return new WrappedValue(fontName);
	}
	
	@Override
	public final Color2 toColor() {
		// The colour forms are checked in the order scRgb, srgb, hsl, system, scheme, preset, and
		// the first non-null one decides the result.
		ColorChoice scc = this.colorChoice;
		if (scc.scRgb != null) {
			return Color2.fromScRgb(scc.scRgb.red, scc.scRgb.green,
					scc.scRgb.blue);
		} else if (scc.srgb != null) {
			// The raw value is read as hexadecimal text, so "FF0000" becomes 16711680. Text that
			// is not hexadecimal makes Integer.valueOf throw NumberFormatException.
			String hex = new String(scc.srgb.value);
			int val = Integer.valueOf(hex, 16);
			return Color2.fromRgb(val);
		} else if (scc.hsl != null) {
			return Color2.fromHsl(
					scc.hsl.hue, scc.hsl.saturation,
					scc.hsl.luminance);
		} else if (scc.system != null) {
			// An empty lastColor has no RGB value to parse, so a Stub-typed colour is returned
			// instead.
			if (scc.system.lastColor.length == 0) {
				return Color2.of(ColorType.Stub);
			} else {
				String hex = new String(scc.system.lastColor);
				int val = Integer.valueOf(hex, 16);
				return Color2.fromRgb(val);
			}
		} else if (scc.scheme != null) {
			return Color2.of(ValueParser
					.parseSchemeColor(scc.scheme.value));
		} else if (scc.preset != null) {
			return Color2.of(ValueParser
					.parsePresetColor(scc.preset.value));
		} else {
			// Returned when no colour form is set at all.
			return null;
		}
	}
}
