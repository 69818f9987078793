package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour element that keeps its alpha transforms in document order; other transforms are
 * skipped.
 */
public abstract class TransformedColor extends XmlElementHandler {
	public final List<AlphaValue> transforms = new ArrayList<AlphaValue>();

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("alpha".equals(name)) {
			AlphaValue alpha = new AlphaValue();
			transforms.add(alpha);
			return alpha;
		}
		return super.createChild(name);
	}
}
