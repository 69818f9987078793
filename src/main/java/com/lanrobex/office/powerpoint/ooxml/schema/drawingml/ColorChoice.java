package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.drawingml.HslColor;
import com.lanrobex.office.powerpoint.drawingml.PresetColorElement;
import com.lanrobex.office.powerpoint.drawingml.SRgbColor;
import com.lanrobex.office.powerpoint.drawingml.ScRgbColor;
import com.lanrobex.office.powerpoint.drawingml.SchemeColor;
import com.lanrobex.office.powerpoint.drawingml.SystemColor;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * Handler for an element whose child gives a colour, as the theme references have. Each colour
 * child replaces the field of its kind; other children are skipped.
 */
public class ColorChoice extends XmlElementHandler {
	public ScRgbColor scRgb;
	public SRgbColor srgb;
	public HslColor hsl;
	public SystemColor system;
	public SchemeColor scheme;
	public PresetColorElement preset;

	@Override
	public XmlElementHandler createChild(String name) {
		if ("scrgbClr".equals(name)) {
			return scRgb = new ScRgbColor();
		} else if ("srgbClr".equals(name)) {
			return srgb = new SRgbColor();
		} else if ("hslClr".equals(name)) {
			return hsl = new HslColor();
		} else if ("sysClr".equals(name)) {
			return system = new SystemColor();
		} else if ("schemeClr".equals(name)) {
			return scheme = new SchemeColor();
		} else if ("prstClr".equals(name)) {
			return preset = new PresetColorElement();
		}
		return super.createChild(name);
	}
}
