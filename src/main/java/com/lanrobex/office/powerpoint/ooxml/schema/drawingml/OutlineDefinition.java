package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for a line (ln): width in EMU (0 when absent), cap, compound kind and pen alignment as
 * raw text, then fill (as FillProperties reads it), dash, join and line ends from children. Elements kept for their presence
 * only hold {@link XmlElementHandler#SKIP}.
 */
public final class OutlineDefinition extends FillProperties {
	public int width;
	public String cap;
	public String compound;
	public String alignment;
	public PresetDash presetDash;
	public XmlElementHandler customDash;
	public XmlElementHandler roundJoin;
	public XmlElementHandler bevelJoin;
	public MiterJoin miterJoin;
	public LineEnd headEnd;
	public LineEnd tailEnd;

	@Override
	public final void readAttributes(Attributes attrs) {
		String s = attrs.getValue("w");
		if (s != null) {
			width = Integer.parseInt(s);
		}
		cap = attrs.getValue("cap");
		compound = attrs.getValue("cmpd");
		alignment = attrs.getValue("algn");
	}

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("prstDash".equals(name)) {
			return presetDash = new PresetDash();
		} else if ("custDash".equals(name)) {
			return customDash = SKIP;
		} else if ("round".equals(name)) {
			return roundJoin = SKIP;
		} else if ("bevel".equals(name)) {
			return bevelJoin = SKIP;
		} else if ("miter".equals(name)) {
			return miterJoin = new MiterJoin();
		} else if ("headEnd".equals(name)) {
			return headEnd = new LineEnd();
		} else if ("tailEnd".equals(name)) {
			return tailEnd = new LineEnd();
		}
		return super.createChild(name);
	}

	public static final class PresetDash extends XmlElementHandler {
		public String value;

		@Override
		public final void readAttributes(Attributes attrs) {
			value = attrs.getValue("val");
		}
	}

	/**
	 * Miter join; limit in 1000ths of a percent of the line width, 0 when absent.
	 */
	public static final class MiterJoin extends XmlElementHandler {
		public int limit;

		@Override
		public final void readAttributes(Attributes attrs) {
			String s = attrs.getValue("lim");
			if (s != null) {
				limit = Integer.parseInt(s);
			}
		}
	}

	/**
	 * Line end decoration: type, width and length as raw text.
	 */
	public static final class LineEnd extends XmlElementHandler {
		public String type;
		public String width;
		public String length;

		@Override
		public final void readAttributes(Attributes attrs) {
			type = attrs.getValue("type");
			width = attrs.getValue("w");
			length = attrs.getValue("len");
		}
	}
}
