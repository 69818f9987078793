package com.lanrobex.office.powerpoint.format.binary.record.base;

import com.lanrobex.office.powerpoint.pairrecord.AtomKey;
import com.lanrobex.office.powerpoint.pairrecord.AtomValueA;
import com.lanrobex.office.powerpoint.pairrecord.AtomValueB;
import com.lanrobex.office.powerpoint.pairrecord.AtomValueC;
import com.lanrobex.office.powerpoint.pairrecord.PairListRecord;
import com.lanrobex.office.powerpoint.pairrecord.PairMapRecord;
import com.lanrobex.office.powerpoint.pairrecord.PairTableRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A binary record: an 8-byte little-endian header (2 bytes version and instance, 2 bytes record
 * type, 4 bytes length of the data that follows), then the data.
 */
public abstract class BaseRecord {
	private int recordLength;

	public final void readHeader(byte[] source, int start) {
		recordLength = lengthAt(source, start);
	}

	private static int typeAt(byte[] source, int start) {
		return (source[start + 2] & 0xFF) | (source[start + 3] & 0xFF) << 8;
	}

	private static int lengthAt(byte[] source, int start) {
		return (source[start + 4] & 0xFF) | (source[start + 5] & 0xFF) << 8
				| (source[start + 6] & 0xFF) << 16 | (source[start + 7] & 0xFF) << 24;
	}

	/**
	 * The length the header declares; negative when it does not fit an int.
	 */
	public final int getRecordLength() {
		return recordLength;
	}

	/**
	 * Reads the records that follow one another in data[off, off + len), each built as the class
	 * of its type (a plain AtomRecord for types not known here). A record whose declared length
	 * runs past the range gets the bytes that remain; fewer than 8 bytes left end the walk.
	 */
	public static BaseRecord[] findChildRecords(byte[] data, int off, int len) {
		List<BaseRecord> records = new ArrayList<BaseRecord>();
		int end = Math.min(off + len, data.length);
		for (int pos = off; end - pos >= 8; ) {
			int length = lengthAt(data, pos);
			int size = 8 + (length < 0 || length > end - pos - 8 ? end - pos - 8 : length);
			records.add(createRecord(typeAt(data, pos), data, pos, size));
			pos += size;
		}
		return records.toArray(new BaseRecord[records.size()]);
	}

	private static BaseRecord createRecord(int type, byte[] data, int start, int len) {
		switch (type) {
			case AtomKey.TYPE: return new AtomKey(data, start, len);
			case AtomValueA.TYPE: return new AtomValueA(data, start, len);
			case AtomValueB.TYPE: return new AtomValueB(data, start, len);
			case AtomValueC.TYPE: return new AtomValueC(data, start, len);
			case PairListRecord.TYPE: return new PairListRecord(data, start, len);
			case PairMapRecord.TYPE: return new PairMapRecord(data, start, len);
			case PairTableRecord.TYPE: return new PairTableRecord(data, start, len);
			default: return new AtomRecord(data, start, len);
		}
	}
}
