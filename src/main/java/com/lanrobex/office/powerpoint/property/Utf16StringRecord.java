/*
 * Holds text as a RecordValue for a RecordWriter; the string is kept exactly as passed.
 */
package com.lanrobex.office.powerpoint.property;

/**
 * Text stored as UTF-16.
 */
public final class Utf16StringRecord extends RecordValue {
	public final String value;

	public Utf16StringRecord(String value) {
		this.value = value;
	}
}
