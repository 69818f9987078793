/*
 * Holds a constant of any enum as a RecordValue for a RecordWriter; valueOf builds a new instance
 * on each call.
 */
package com.lanrobex.office.powerpoint.property;

/**
 * An enumerated record value.
 */
public final class EnumRecordValue extends RecordValue {
	public final Enum<?> value;

	private EnumRecordValue(Enum<?> value) {
		this.value = value;
	}

	public static EnumRecordValue valueOf(Enum<?> value) {
		return new EnumRecordValue(value);
	}
}
