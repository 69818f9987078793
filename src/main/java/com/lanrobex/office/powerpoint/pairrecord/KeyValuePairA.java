package com.lanrobex.office.powerpoint.pairrecord;

/**
 * A key atom with the value atom that follows it.
 */
public final class KeyValuePairA {
	public final AtomKey key;
	public final AtomValueA value;

	public KeyValuePairA(AtomKey key, AtomValueA value) {
		this.key = key;
		this.value = value;
	}
}
