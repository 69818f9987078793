package com.lanrobex.office.powerpoint.pairrecord;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class PairRecordTest {

	/**
	 * A record: 2 bytes version/instance, 2 bytes type, 4 bytes length (all little-endian), data.
	 */
	static byte[] record(int type, int declaredLength, byte[]... data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0);
		out.write(type);
		out.write(type >> 8);
		for (int i = 0; i < 4; i++) {
			out.write(declaredLength >> (8 * i));
		}
		for (byte[] d : data) {
			out.write(d, 0, d.length);
		}
		return out.toByteArray();
	}

	static byte[] atom(int type, int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		return record(type, data.length, data);
	}

	static Object[] pairs(Object record) throws Exception {
		Field f = record.getClass().getDeclaredField("pairs");
		f.setAccessible(true);
		return (Object[]) f.get(record);
	}

	@Test
	public void pairRecordRead() throws Exception {
		byte[][] children = {atom(AtomKey.TYPE, 'a'), atom(AtomValueA.TYPE, 1), atom(AtomValueA.TYPE, 9),
				atom(AtomKey.TYPE, 'b'), atom(9999), atom(AtomKey.TYPE, 'c'), atom(AtomValueA.TYPE, 3, 4)};
		int length = 0;
		for (byte[] c : children) {
			length += c.length;
		}
		Object[] pairs = pairs(new PairListRecord(record(PairListRecord.TYPE, length, children), 0, 0));
		// A stray value and a key followed by another kind of atom form no pair.
		assertEquals(2, pairs.length);
		KeyValuePairA second = (KeyValuePairA) pairs[1];
		assertArrayEquals(new byte[] {'c'}, second.key.data);
		assertArrayEquals(new byte[] {3, 4}, second.value.data);
	}

	@Test
	public void declaredLengthsAreClippedToTheBytesGiven() throws Exception {
		// The container claims 100 bytes and its last value atom claims 5 with only 2 present.
		byte[] source = record(PairMapRecord.TYPE, 100, atom(AtomKey.TYPE, 'k'), record(AtomValueC.TYPE, 5, new byte[] {7, 8}));
		Object[] pairs = pairs(new PairMapRecord(source, 0, 0));
		assertEquals(1, pairs.length);
		assertArrayEquals(new byte[] {7, 8}, ((KeyValuePairC) pairs[0]).value.data);
		// Only values of the container's own kind pair up.
		source = record(PairTableRecord.TYPE, 100, atom(AtomKey.TYPE, 'k'), atom(AtomValueC.TYPE, 1));
		assertEquals(0, pairs(new PairTableRecord(source, 0, 0)).length);
	}
}
