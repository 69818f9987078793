package com.lanrobex.office.powerpoint.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties by integer key. A key put again replaces its value; an absent key reads as null.
 */
public class PropertySet {
	private final Map<Integer, PropertyValue> values = new HashMap<Integer, PropertyValue>();

	public final void put(int key, PropertyValue value) {
		values.put(key, value);
	}

	public final PropertyValue get(int key) {
		return values.get(key);
	}
}
