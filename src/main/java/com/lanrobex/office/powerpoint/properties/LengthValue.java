package com.lanrobex.office.powerpoint.properties;

/**
 * A length with its unit code; unit 2 is EMU (1/914400 inch), the unit of DrawingML lengths.
 */
public final class LengthValue extends PropertyValue {
	public final int unit;
	public final int value;

	private LengthValue(int unit, int value) {
		this.unit = unit;
		this.value = value;
	}

	public static LengthValue of(int unit, int value) {
		return new LengthValue(unit, value);
	}
}
