/*
 * Holds a constant of any enum as a PropertyValue; because value is typed Enum<?>, a reader casts
 * it to the enum it expects.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * An enumerated property value.
 */
public final class EnumValue extends PropertyValue {
	public final Enum<?> value;

	private EnumValue(Enum<?> value) {
		this.value = value;
	}

	public static EnumValue of(Enum<?> value) {
		return new EnumValue(value);
	}
}
