package com.lanrobex.office.powerpoint.property;

/**
 * Text stored as a C string (one byte per character).
 */
public final class CStringRecord extends RecordValue {
	public final String value;

	public CStringRecord(String value) {
		this.value = value;
	}
}
