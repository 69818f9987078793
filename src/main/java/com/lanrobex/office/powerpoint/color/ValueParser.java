package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.properties.types.PatternType;
import com.lanrobex.office.powerpoint.property.types.PresetColor;
import com.lanrobex.office.powerpoint.reader.color.OfficeValueParser;

/**
 * Parses attribute values into the types the property converters store.
 */
final class ValueParser {

	/**
	 * Throws RuntimeException for a null or unknown pattern name.
	 */
	static PatternType parsePatternType(String name) {
		return PatternType.valueOf(OfficeValueParser.parsePatternType(name).name());
	}

	static ThemeColorSlot parseSchemeColor(String name) {
		return ColorMapper.mapSchemeColor(name);
	}

	static PresetColor parsePresetColor(String name) {
		return ColorMapper.mapPresetColor(name);
	}
}
