/*
 * Pairs a name with a value. Equality and the hash code use both strings, while toString gives
 * only the value.
 */
package com.lanrobex.office.powerpoint.util;

/**
 * 
 * A pair of two strings.
 *
 */
public final class StringPair {

	/**
	 * The name
	 */
	public String name;
	
	/**
	 * The value
	 */
	public String value;
	
	/**
	 * Constructor.
	 * @param name The name
	 * @param value The value
	 */
	public StringPair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * Two pairs are equal when both value and name match, with null equal only to null.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		StringPair other = (StringPair) obj;
		if (value == null) {
			if (other.value != null) return false;
		} else if (!value.equals(other.value)) return false;
		if (name == null) {
			if (other.name != null) return false;
		} else if (!name.equals(other.name)) return false;
		return true;
	}

	/**
	 * Equals 31*(31+h(value))+h(name) with null hashing to 0, so a pair with both null gives 961.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * A null value prints as "null".
	 */
	@Override
	public final String toString() {
		return String.valueOf(value);
	}
}
