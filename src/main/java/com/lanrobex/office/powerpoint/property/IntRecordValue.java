/*
 * Holds an int as a RecordValue for a RecordWriter; each valueOf call builds a new instance, so
 * compare value, not references.
 */
package com.lanrobex.office.powerpoint.property;

/**
 * An integer record value.
 */
public final class IntRecordValue extends RecordValue {
	public final int value;

	private IntRecordValue(int value) {
		this.value = value;
	}

	public static IntRecordValue valueOf(int value) {
		return new IntRecordValue(value);
	}
}
