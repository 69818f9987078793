package com.lanrobex.office.powerpoint.format.binary.record.base;

/**
 * A record that holds data rather than child records: the header and the data bytes, cut to the
 * len bytes (header included) the record is given.
 */
public class AtomRecord extends BaseRecord {
	public final byte[] data;

	public AtomRecord(byte[] source, int start, int len) {
		readHeader(source, start);
		data = new byte[Math.max(0, Math.min(getRecordLength(), len - 8))];
		System.arraycopy(source, start + 8, data, 0, data.length);
	}
}
