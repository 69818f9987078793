package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * A parsed XML part: the handler of its root element, holding what was read.
 */
public final class XmlPart {
	private final XmlElementHandler root;

	public XmlPart(XmlElementHandler root) {
		this.root = root;
	}

	public XmlElementHandler getRoot() {
		return root;
	}
}
