package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Handler for a gradient fill: its stops in document order, and either a linear or a path shade.
 */
public final class GradientFillProperties extends XmlElementHandler {
	public final List<Stop> stops = new ArrayList<Stop>();
	public Linear linear;
	public PathShade path;

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("gsLst".equals(name)) {
			return new XmlElementHandler() {
				@Override
				public XmlElementHandler createChild(String child) {
					if ("gs".equals(child)) {
						Stop stop = new Stop();
						stops.add(stop);
						return stop;
					}
					return super.createChild(child);
				}
			};
		} else if ("lin".equals(name)) {
			return linear = new Linear();
		} else if ("path".equals(name)) {
			return path = new PathShade();
		}
		return super.createChild(name);
	}

	/**
	 * A colour at a position, in 1000ths of a percent along the gradient.
	 */
	public static final class Stop extends LineColorChoice {
		public int position;

		@Override
		public final void readAttributes(Attributes attrs) {
			position = Integer.parseInt(attrs.getValue("pos"));
		}
	}

	/**
	 * Direction in 60000ths of a degree; scaled turns the angle with the shape's aspect.
	 */
	public static final class Linear extends XmlElementHandler {
		public int angle;
		public boolean scaled;

		@Override
		public final void readAttributes(Attributes attrs) {
			String s = attrs.getValue("ang");
			if (s != null) {
				angle = Integer.parseInt(s);
			}
			s = attrs.getValue("scaled");
			if (s != null) {
				scaled = Boolean.parseBoolean(s) || "1".equals(s);
			}
		}
	}

	/**
	 * Shape the colours spread out along: "circle", "rect" or "shape".
	 */
	public static final class PathShade extends XmlElementHandler {
		public String path;

		@Override
		public final void readAttributes(Attributes attrs) {
			path = attrs.getValue("path");
		}
	}
}
