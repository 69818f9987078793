/*
 * Holds a java.util.UUID as a PropertyValue, so a PropertySet can carry an identifier.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * A GUID property value.
 */
public final class GuidValue extends PropertyValue {
	public final java.util.UUID value;

	public GuidValue(java.util.UUID value) {
		this.value = value;
	}
}
