package com.lanrobex.office.powerpoint.document;

import java.util.Locale;

/**
 * Name of a part of a package, such as "/ppt/tableStyles.xml". Names compare ignoring case, as
 * package part names do.
 */
public final class PartName {
	private final String name;

	public PartName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PartName && name.equalsIgnoreCase(((PartName) obj).name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase(Locale.ROOT).hashCode();
	}
}
