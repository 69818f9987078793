package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for a fill element holding one fill kind; kinds not modelled here (picture, group) are
 * skipped and leave every field null. A line (OutlineDefinition) reads its fill the same way.
 */
public class FillProperties extends XmlElementHandler {
	public XmlElementHandler noFill;
	public LineColorChoice solidFill;
	public GradientFillProperties gradientFill;
	public PatternFillProperties patternFill;

	@Override
	public XmlElementHandler createChild(String name) {
		if ("noFill".equals(name)) {
			return noFill = SKIP;
		} else if ("solidFill".equals(name)) {
			return solidFill = new LineColorChoice();
		} else if ("gradFill".equals(name)) {
			return gradientFill = new GradientFillProperties();
		} else if ("pattFill".equals(name)) {
			return patternFill = new PatternFillProperties();
		}
		return super.createChild(name);
	}
}
