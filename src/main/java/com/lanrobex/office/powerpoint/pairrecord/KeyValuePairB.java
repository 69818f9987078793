package com.lanrobex.office.powerpoint.pairrecord;

/**
 * A key atom with the value atom that follows it.
 */
public final class KeyValuePairB {
	public final AtomKey key;
	public final AtomValueB value;

	public KeyValuePairB(AtomKey key, AtomValueB value) {
		this.key = key;
		this.value = value;
	}
}
