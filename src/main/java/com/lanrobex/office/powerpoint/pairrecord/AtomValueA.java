package com.lanrobex.office.powerpoint.pairrecord;

import com.lanrobex.office.powerpoint.format.binary.record.base.AtomRecord;

/**
 * The value atom of a pair in a PairListRecord. Its record type is this library's own number.
 */
public final class AtomValueA extends AtomRecord {
	public static final int TYPE = 4020;

	public AtomValueA(byte[] source, int start, int len) {
		super(source, start, len);
	}
}
