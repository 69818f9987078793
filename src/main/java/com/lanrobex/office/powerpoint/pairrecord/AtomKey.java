package com.lanrobex.office.powerpoint.pairrecord;

import com.lanrobex.office.powerpoint.format.binary.record.base.AtomRecord;

/**
 * The key atom of a pair. Its record type is this library's own number.
 */
public final class AtomKey extends AtomRecord {
	public static final int TYPE = 4016;

	public AtomKey(byte[] source, int start, int len) {
		super(source, start, len);
	}
}
