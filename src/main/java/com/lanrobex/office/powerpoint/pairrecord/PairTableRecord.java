package com.lanrobex.office.powerpoint.pairrecord;

import com.lanrobex.office.powerpoint.format.binary.record.base.BaseRecord;
import com.lanrobex.office.powerpoint.format.binary.record.base.ContainerRecord;

import java.util.Vector;

/* Container record whose child atoms are keys, each followed by its value atom */
public class PairTableRecord extends ContainerRecord {
	public static final int TYPE = 4021;

	private byte[] data;
	private KeyValuePairB[] pairs;
	
	public PairTableRecord(byte[] source, int start, int len) {
		// Set the header details
		readHeader(source, start);

		// Now grab the data for our child records
		int length = Math.min(getRecordLength(), source.length - start - 8);
		// Clipped to the bytes left after the 8-byte header and floored at zero: 20 bytes from
		// start with a declared length of 100 copies only 12.
		data = new byte[Math.max(0, length)];
		System.arraycopy(source, start+8, data, 0, data.length);

		// Find our children
		this.childRecords = BaseRecord.findChildRecords(data, 0, data.length);

		// Group the child atoms into pairs
		Vector<KeyValuePairB> children = new Vector<KeyValuePairB>();
	
		// Scan forwards looking for positions which have pairs
		for(int i=0; i<childRecords.length; i++) {
			// Only a key directly followed by a value atom forms a pair; unmatched keys and stray
			// atoms are skipped.
			if(i+1 < childRecords.length && childRecords[i] instanceof AtomKey && childRecords[i+1] instanceof AtomValueB) {
				// Found one
				children.add(new KeyValuePairB(
						(AtomKey)childRecords[i], (AtomValueB)childRecords[i+1])
				);
				
				// Skip the next entry, as we know it is the value
				i++;
			}

		}

		// Finally, turn the vector into an array
		pairs = new KeyValuePairB[children.size()];
		pairs = (KeyValuePairB[])children.toArray(pairs);
	}
}
