/*
 * Holds text as a PropertyValue; the constructor keeps the string exactly as passed, null
 * included.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * A text property value.
 */
public final class CStringRecord extends PropertyValue {
	public final String value;

	public CStringRecord(String value) {
		this.value = value;
	}
}
