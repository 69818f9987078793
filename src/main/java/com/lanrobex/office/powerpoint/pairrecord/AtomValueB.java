package com.lanrobex.office.powerpoint.pairrecord;

import com.lanrobex.office.powerpoint.format.binary.record.base.AtomRecord;

/**
 * The value atom of a pair in a PairTableRecord. Its record type is this library's own number.
 */
public final class AtomValueB extends AtomRecord {
	public static final int TYPE = 4022;

	public AtomValueB(byte[] source, int start, int len) {
		super(source, start, len);
	}
}
