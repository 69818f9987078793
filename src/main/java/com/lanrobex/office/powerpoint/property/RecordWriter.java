package com.lanrobex.office.powerpoint.property;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the properties of a record by integer key; a key set again replaces its value.
 */
public final class RecordWriter {
	private final Map<Integer, RecordValue> properties = new HashMap<Integer, RecordValue>();

	public void setProperty(int key, RecordValue value) {
		properties.put(key, value);
	}

	/**
	 * The value set under key, or null.
	 */
	public RecordValue getProperty(int key) {
		return properties.get(key);
	}
}
