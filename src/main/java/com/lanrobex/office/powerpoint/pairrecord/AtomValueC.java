package com.lanrobex.office.powerpoint.pairrecord;

import com.lanrobex.office.powerpoint.format.binary.record.base.AtomRecord;

/**
 * The value atom of a pair in a PairMapRecord. Its record type is this library's own number.
 */
public final class AtomValueC extends AtomRecord {
	public static final int TYPE = 4015;

	public AtomValueC(byte[] source, int start, int len) {
		super(source, start, len);
	}
}
