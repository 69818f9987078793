package com.lanrobex.office.powerpoint.pairrecord;

/**
 * A key atom with the value atom that follows it.
 */
public final class KeyValuePairC {
	public final AtomKey key;
	public final AtomValueC value;

	public KeyValuePairC(AtomKey key, AtomValueC value) {
		this.key = key;
		this.value = value;
	}
}
