/*
 * Holds an int as a PropertyValue; of builds a new instance on every call, so compare value, not
 * references.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * An integer property value.
 */
public final class IntValue extends PropertyValue {
	public final int value;

	private IntValue(int value) {
		this.value = value;
	}

	public static IntValue of(int value) {
		return new IntValue(value);
	}
}
