package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.property.types.PresetColor;
import com.lanrobex.office.powerpoint.reader.color.OfficeValueParser;

/**
 * Maps colour names from the file to what a colour is built from. An unknown name throws
 * IllegalArgumentException, as bad hex text does in the other colour branches.
 */
public final class ColorMapper {

	/**
	 * Scheme name ("accent1", "tx1", "phClr", ...) to its theme slot.
	 */
	public static ThemeColorSlot mapSchemeColor(String name) {
		ThemeColorSlot slot = OfficeValueParser.parseThemeColorSlot(name);
		if (slot == null) {
			throw new IllegalArgumentException("Unknown scheme colour: " + name);
		}
		return slot;
	}

	/**
	 * Preset name ("aliceBlue", ...) to the preset colour, which carries its RGB value.
	 */
	public static PresetColor mapPresetColor(String name) {
		PresetColor preset = OfficeValueParser.parsePresetColor(name);
		if (preset == null) {
			throw new IllegalArgumentException("Unknown preset colour: " + name);
		}
		return preset;
	}
}
